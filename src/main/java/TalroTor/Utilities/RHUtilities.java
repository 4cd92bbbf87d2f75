package TalroTor.Utilities;

import TalroTor.TalroTor_2;

import java.math.BigInteger;

/**
source code for RHUtilities sequence of functions
 */
public class RHUtilities {

	/**
	method to return 1 if argument is positive>0, -1 if negative, or
	0 if == 0
	 */

	public static int getSign(double aNumber){

		if(aNumber > 0){
			return 1;
		}else{
			if(aNumber == 0){
				return 0;
			}else{
				return -1;
			}
		}

	}

	/**
	method to return a byte treated as if it were unsigned
	 */

	public static int unsignedByteToInt(byte b){
		// Masking with 0xFF drops the sign extension, so a byte of -1 gives 255; results always
		// lie in 0..255.
		return b & 0xFF;
	}

	/**
	method to return an unsigned byte as a hex string
	 */
	public static String byteToHex(byte b){
		int i = unsignedByteToInt(b);
		// Output has no leading zero, so 10 gives "a" rather than "0a".
		return Integer.toHexString(i);
	}

	/**
	method to return number of combinations of i taken from n
	at a time
	*/

	public static int binomialCoeff(int choose, int total) throws Exception{

		if(choose > total)throw new Exception("Exception in " +
	    "RHUtilities.chooseNofN: cannot choose " + choose +
		" out of " + total + " items");
		// Choosing all items gives 1.
		if(choose == total)return 1;
		// BigInteger factorials, since int factorials overflow beyond 12!.
		return bigFactorial(total).divide(bigFactorial(total - choose)
		.multiply(bigFactorial(choose))).intValue();

	}

	/**
	method returns sequential factorial of an int number
	*/

	public static int factorial(int aNumber) throws Exception{

		int counter = aNumber;
		// Negative inputs give 0; 0! and 1! are 1.
		if(aNumber < 0)return 0;
		if(aNumber <= 1) return 1;

		// Starting from aNumber and multiplying by 1..aNumber-1 gives the full product, e.g. 4 * 1
		// * 2 * 3 = 24.
		for(int i = 1; i < aNumber; i++){
			counter *= i;
		}

		return counter;
	}


	/**
	method returns sequential factorial of an int as a BigInteger
	*/

	public static BigInteger bigFactorial(int n) {

		  BigInteger prod = BigInteger.valueOf(1);
		  // Counting n down to 2 leaves prod at 1 for any n of 1 or less, including 0 and
		  // negatives.
		  for (; n > 1; --n) prod = prod.multiply( BigInteger.valueOf(n));
		  return prod;
	}


	/**
  method to make sure any elements of an array which
  run over the end of the series of factor indices are fixed
 */

	private static void fixOverruns(int nWay, int nMainTerms, int[] last){

		// The slot bound for index i is nMainTerms - (nWay - i - 1), so with 5 terms and 3-way,
		// slot 2 may hold up to 4, slot 1 up to 3 and slot 0 up to 2.
		int changedPos = nWay - 1;

		// Scanning right to left lets a carry ripple, and changedPos ends at the leftmost slot
		// that received a carry.
		for(int i = changedPos; i > 0; i--){
			if(last[i] >= (nMainTerms - (nWay - i - 1))){
				last[i - 1]++;
				changedPos = i - 1;
			}
		}

		// Slots right of the carried slot restart in ascending order, e.g. {0,1,5} with 5 terms
		// becomes {0,2,3}.
		for(int i = changedPos; i < (nWay - 1); i++){
			last[i + 1] = last[i] + 1;
		}

		for(int i = 0; i < nWay; i++){
			if(last[i] >= nMainTerms)
			   System.out.println(i + " " + last[i] + " overrun");
		}


	}

/**
  method to obtain all possible combinations of
  n factors changing in any level and with n-way interactions

  returns a matrix of dimensions C(n, nMainTerms) & nWay columns
 */

	public static int[][] getCombinations(int nWay, int nMainTerms)
	throws Exception{

		if(nWay > nMainTerms)throw new Exception("InvalidConditionException " +
					"in getCombinations: no " + nWay + "-way terms for " +
					nMainTerms + " main terms");

		int[] start = new int[nWay];
		int[] last = new int[nWay];
		// The row count comes from binomialCoeff.
		int nInteractions = binomialCoeff(nWay, nMainTerms);
		int[][] theTerms = new int[nInteractions][nWay];

		// Row 0 is the first combination {0,1,...,nWay-1}; each later row is the next one in
		// lexicographic order.
		for(int j = 0; j < nWay; j++){
			last[j] = j;
			start[j] = j;
			theTerms[0][j] = j;
		}

		for(int i = 1; i < nInteractions; i++){

			// Advancing the last slot and then repairing overruns yields the next combination.
			last[nWay - 1]++;
			fixOverruns(nWay, nMainTerms, last);

			for(int j = 0; j < nWay; j++){
				theTerms[i][j] = last[j];
			}

		}

		return theTerms;

	}

	/**
  method to ascertain if int argument is even
	 */

	public static  boolean isEven(int anInt){

		if(anInt == 0)return true;
		return (anInt % 2 == 0);

	}

	/**
  method to ascertain if int argument is odd
	 */

	public static boolean isOdd(int anInt){

		if(anInt == 0)return false;
		return (anInt % 2 != 0);

	}

	/**
  method to round up
  double number
	 */

	public static long roundUp(double aNumber){

		// The smallest integer not below aNumber, so 2.0 gives 2 and 2.3 gives 3.
		return (long)Math.ceil(aNumber);

	}

	/**
  method to round down
  double number
	 */

	public static  long roundDown(double aNumber){

		// Math.round rounds halves upward, so 2.0 gives 2 while 2.3 gives 2 and -0.5 gives -1.
		return Math.round(aNumber - 0.5);

	}

	/**
  method to truncate a positive double
	 */

	public static long trunc(double aNumber){

		// Through roundDown this is a floor, which equals truncation only for non-negative input.
		return roundDown(aNumber);

	}

	/**
	method to return integral power of 10 exponent

	only accepts non-negative Numbers
	*/

	public static int getExponent(double aNumber)
	throws Exception{

		if(aNumber < 0)throw new Exception("Exception in getExponent: " +
			"attempt to obtain exponent for negative Number");

		boolean negative = false;
		// Starting at 1 means values up to 10 all return 1, e.g. 5 gives 1 and 150 gives 3.
		int exponent = 1;

		// Values below 1 are inverted and the result negated, e.g. 0.02 becomes 50 and gives -2;
		// zero inverts to infinity and never leaves the loop.
		if(aNumber < 1){
			aNumber = 1/aNumber;
			negative = true;
		}

		while (aNumber/Math.pow(10, exponent) > 1){
			exponent++;
		}

		if(negative)exponent = -exponent;

		return exponent;
	}

	/**
  method to change exponent of a positive double
  by an integral decade number
	 */

	public static double shiftExponent(double aNumber, int exponent){

		return (aNumber * Math.pow(10, exponent));

	}

	/**
  method to return a normalized z-score corresponding to
  a proportion argument
  delegated to important method below
	 */

	public static double qnorm(double p){

		return qnorm(p, true);

	}

	/**
  method to return a normalized z-score corresponding to
  a proportion argument
	 */

	public static double qnorm(double p, boolean upper){


		if( p<0 || p>1)throw new IllegalArgumentException("Illegal " +
		 "argument " + p + " for qnorm(p).");


		double ppnd = 0;
		double r, q;

		double split = .42;
		double a0 = +2.50662823884;
		double a1 = -18.61500062529;
		double a2 = +41.39119773534;
		double a3 = -25.44106049637;
		double b1 = -8.47351093090;
		double b2 = +23.08336743743;
		double b3 = -21.06224101826;
		double b4 = +3.13082909833;
		double c0 = -2.78718931138;
		double c1 = -2.29796479134;
		double c2 = +4.85014127135;
		double c3 = +2.32121276858;
		double d1 = +3.54388924762;
		double d2 = +1.63706781897;

		 // Central values with |p - 0.5| <= 0.42 use a rational approximation; the tails use the
		 // sqrt(-log) form below.
		 q = p - .5;

		if(Math.abs(q) <= split){
			r = q * q;
			ppnd = q * (((a3 * r + a2) * r + a1) * r + a0)/
			 ((((b4 * r + b3) * r + b2) * r + b1) * r + 1);
		} else {
			r = p;
			if(q > 0)r = (1 - p);
			// An r of 0 means p was exactly 0 or 1, and the result is left at 0 there.
			if(r > 0){
			   r = Math.sqrt(- Math.log(r));
			   ppnd = (((c3 * r + c2) * r + c1) * r + c0)/
			   		   ((d2 * r + d1) * r + 1);
			   if(q < 0) ppnd = -ppnd;
			} else
			ppnd = 0;
		}

		// With upper set the result is the upper-tail z-score, the negative of the lower one.
		if(upper)ppnd = -ppnd;

		return ppnd;

	}

	/**
	method to generate a normalized z-score corresponding to a proportion,
	with specified mean and variance for the distribution
	*/

	public static double qnorm(double p, boolean upper, double mu, double sigma2){

		return (qnorm(p, upper) * Math.sqrt(sigma2) + mu);

	}

	/**
	method to return a proportion corresponding to a normalized z-score
	*/

	public static double pnorm(double z){

		return pnorm(z, true);

	}

	/**
	method to return a proportion corresponding to a normalized z-score
	*/

	public static double pnorm(double z, boolean upper){

	    double  ltone = 7.0,
   	    		utzero = 18.66,
                    con = 1.28,
                     a1 = 0.398942280444,
                     a2 = 0.399903438504,
                     a3 = 5.75885480458,
                     a4 = 29.8213557808,
                     a5 = 2.62433121679,
                     a6 = 48.6959930692,
                     a7 = 5.92885724438,
                     b1 = 0.398942280385,
                     b2 = 3.8052e-8,
                     b3 = 1.00000615302,
                     b4 = 3.98064794e-4,
                     b5 = 1.986153813664,
                     b6 = 0.151679116635,
                     b7 = 5.29330324926,
                     b8 = 4.8385912808,
                     b9 = 15.1508972451,
                     b10 = 0.742380924027,
                     b11 = 30.789933034,
                     b12 = 3.99019417011;

              double alnorm,y;

		// Symmetry about 0: a negative z is flipped positive and the requested tail swapped.
		if (z<0){
				 upper = !upper;
				 z = -z;
		}

		// Past 7 for the lower tail or 18.66 for the upper, the tail is treated as 0, which the
		// !upper step below turns into 1 for the other tail.
		if(z <= ltone || upper && z<= utzero){

         	y = 0.5 * z * z;

         // Beyond 1.28 a continued fraction replaces the series near zero.
         if(z > con){

              alnorm = b1 * Math.exp(-y)/
                     (z - b2 + b3/(z + b4 + b5/(z - b6 + b7/
                     (z + b8 - b9/(z + b10 + b11/(z + b12))))));
         } else{

            alnorm  = 0.5 - z * (a1 - a2 * y/(y + a3 - a4/
                     (y + a5 + a6/(y + a7))));
         }
        } else
       alnorm = 0;

		if (!upper)alnorm = 1 - alnorm;

		return alnorm;

	}

	/**
	method to generate a proportion corresponding to a normalized z-score,
	with accompanying mean and variance for the distribution
	*/

	public static double pnorm(double x, boolean upper, double mu, double sigma2){

		double z_score = (x - mu)/Math.sqrt(sigma2);
		return pnorm(z_score, upper);

	}

	/**
	method to generate a Student t-score for a proportion, using
	the upper tail
	delegated to final qt method below
	*/

	public static double qt(double p, double ndf){

		return qt(p, ndf, false);

	}

	/**
	method to generate a Student t-score for a proportion, using
	the lower or upper tail
	*/

	public static double qt(double p, double ndf, boolean lower){

		double M_PI_2 = 1.57079632679489661923132169163975144;

		double q,
		       small = .000000000001;

		if(p<=0 || p>=1 || ndf<1)throw new IllegalArgumentException("Invalid " +
		 "p or df in call to qt(double,double,boolean).");

		boolean neg = false;
		double P;

		// P is a two-sided probability, always in (0,1]; neg records on which side of the median
		// the result lies.
		if(lower && p> .5 || !lower && p<.5){
			neg = false;
			P = 2 * ((lower) ? 1 - p : p);
		}else{
			neg = true;
			P = 2 * ((lower) ? p : 1 - p);
		}

		// Closed forms cover 2 and 1 df; the small tolerance allows for non-integral inputs.
		if(Math.abs(ndf - 2)<small){
			//ndf == 2, so do simple case
		    q = Math.sqrt(2/(P*(2-P))-2);
		} else if(ndf<1 + small){	/* ndf == 1 */
		    double prob = P * M_PI_2;
	    	q = Math.cos(prob)/Math.sin(prob);
		} else{
			/*calculation for general ndf */
			double a = 1/(ndf - .5);
			double b = 48.00/(a * a);
			double c = ((20700 * a/b - 98) * a - 16) * a + 96.36;
			double d = ((94.5/(b + c) - 3.0)/b + 1.0) * Math.sqrt(a * M_PI_2) * ndf;
			double y = Math.pow(d * P,2.0/ndf);

			// Large y uses an expansion around the normal quantile; small y uses the series in
			// the else branch.
			if (y > .05 + a){
				// Asymptotic inverse expansion about normal
				double x = qnorm(0.5 * P,false);
				y = x * x;

				if(ndf<5)c += .3 * (ndf - 4.5) * (x + .6);

				c = (((.05 * d * x - 5.0) * x - 7.0) * x - 2.0) * x + b + c;
				y = (((((.4 * y + 6.3) * y + 36.0) * y + 94.5)/c - y - 3.0)/b + 1.0) * x;
				y = a * y * y;

				if(y > .002){
					y = Math.exp(y) - 1.0;
				}else
					y = (.5*y + 1.0) * y;

			}else{

				y = ((1.0 / (((ndf + 6.0) / (ndf * y) - .089 * d - .822)
			  		* (ndf + 2.0) * 3.0) + .5 / (ndf + 4.0)) * y - 1.0)
			  		* (ndf + 1.0) / (ndf + 2.0) + 1.0/y;
			}

			q = Math.sqrt(ndf * y);
		}

		if(neg)q = -q;

		return q;

	}

	/**
	method to generate a proportion corresponding to a Student t-score,
	given a value for the df parameter
	*/

	public static double pt(double t, double df){

		if(df < 1)
			throw new IllegalArgumentException("Illegal argument " +
		 "df for pt(t,df).");

	    double g1 = 0.3183098862,
	           idf = df,
			   a = t/Math.sqrt(idf),
			   b = idf/(idf + t*t),
			   im2 = df - 2.0;

	    // The parity of df selects the closed form: even df use the square-root form and odd df
	    // the arctangent form.
	    double ioe = idf%2,
			   s = 1.0,
			   c = 1.0,
			   k = 2 + ioe,
			   fk = k;

		idf = 1.0;

		if(im2 >= 2){

	     	for(; k<= im2; k+=2){

		    	c = c * b * (fk - 1.0)/fk;
		        s = s + c;
				// fk grows only while s still changes, so once the terms stop mattering the later
				// terms repeat unchanged.
				if(s != idf){
					idf = s;
	        		fk += 2.0;
				}

			}

		}

		if(ioe != 1.0) return (1.0 - (0.5 + 0.5 * a * Math.sqrt(b) * s));
		// With 1 df the sum is dropped, leaving the Cauchy arctangent form.
		if(df == 1.0) s = 0.0;
				return(1.0 - (0.5 + (a * b * s + Math.atan(a)) * g1));

	}

	/**
	method to return the Chebyshev expression for the
	logarithm of the Gamma function
	*/

	private static double lnfgamma(double c){

	    double q1 = 76.18009172947146,
			q2 = -86.50532032941678,
			q3 = 24.01409824083091,
			q4 = -1.231739572450155,
			q5 = 1.208650973866179e-3,
			q6=  -5.395239384953e-6;
		double x,tmp,ser,y;
		int n=6,j;
		x = c;
		y = c;
		// tmp holds the Stirling-type part of the log-gamma; the loop adds six series terms at
		// x+1..x+6.
		tmp = x + 5.5 -(x+0.5) * Math.log(x+5.5);
		ser = 1.000000000190015;
		for(j = 0; j <= n-1; j++){
			ser += (j==0) ? q1/(++y) :
				   (j==1) ? q2/(++y) :
				   (j==2) ? q3/(++y) :
				   (j==3) ? q4/(++y) :
				   (j==4) ? q5/(++y) : q6/(++y);
		}

		return(Math.log(2.5066282746310007*ser/x) - tmp);

	}

	/**
	method to return chi-square probability for a chi-square
	test statistic value and corresponding df parameter
	*/

	public static double pchisq(double q, double df){

		int n = 5;
		double p;

		double df2 = (0.5) * df,
               q2 = q * (0.5);

		// A negative q is only reported when detail is on; it then returns 0 below.
		if(q < 0 && TalroTor_2.listDetail){

			TalroTor_2.itsStringer.tellln("IllegalArgument Alert in " +
		 			"Illegal argument RHUtilities.pchisq: q " + q +
		 			" for qnorm(p).");

		}

		if(df <= 0)
			throw new IllegalArgumentException("Illegal argument df: " + df +
		 			" for qnorm(p).");

		if(q <= 0)return 0;

		// Below df the lower-tail continued fraction is used; otherwise the upper one, each run
		// with n = 5 levels.
		if(q<df){

		   double tk = (q2) * (1 - n - df2)/(df2 + 2*n - 1.0 +
		   		     n * q2/(df2 + 2*n));
	       for(int k = n-1; k>1; k--){
	           tk = (q2) * (1 - k- df2)/(df2 + 2*k - 1.0 + k * q2/(df2 + 2*k + tk));
	       }

	       double CFL = 1 - q2/(df2 + 1.0 + q2/(df2 +2.0 + tk));

	       p = Math.exp((df2) * Math.log(q2) - q2 - lnfgamma(df2 + 1.0) - Math.log(CFL));

		}else{

	       double tk = ((n - df2)/(q2 + n));
	       for(int k = n-1; k>1; k--){
	          tk = (k - df2)/(q2 + k/(1 + tk));
	       }

	       double CFU = 1 + (1 - df2)/(q2 + 1.0/(1 + tk));

	       p = 1 - Math.exp((df2 - 1.0) * Math.log(q2) - q2 - lnfgamma(df2) - Math.log(CFU));

		}

		return p;

	}

	/**
	logarithm of Beta(p,q)
	*/

	public static double lnfbeta(double a, double b){

		return (lnfgamma(a) + lnfgamma(b) - lnfgamma(a+b));

	}

	/**
	method to return the incomplete beta ratio
	*/

	public static double betainv(double x, double p, double q){

		double beta = lnfbeta(p,q);

		// Invalid shape or x values return -1 instead of throwing; x of 0 or 1 is its own ratio.
		if(p <= 0 || q <=0 )return -1;
		if(x == 0 || x == 1)return x;
		if(x <= 0 || x >= 1)return -1;

		boolean indx = false;
		double ai = 1,
			   term = 1,
			   betain = 1,
			   cx = 1 - x,
			   x2,
			   pp,
			   qq,
			   psq = p + q;

		double acu = 1e-14;

		double	ns,
			    rx,temp;

		// When x lies above the mean p/(p+q), the arguments are swapped and the result taken as 1
		// minus the series, which converges faster.
		if(p<psq * x){
			x2 = cx;
			cx = x;
			pp = q;
			qq = p;
			indx = true;
		}else{
			x2 = x;
			pp = p;
			qq = q;
		}

		ns = (int)(qq + cx * psq);
		rx = x2/cx;
		temp = qq - ai;
		if(ns == 0) rx = x2;

		// The first term is always taken; the series stops once a term falls below acu.
		while(Math.abs(term) > acu && Math.abs(term) > acu * betain ){

			term = term * temp * rx/(pp + ai);
			betain += term;
			temp = Math.abs(term);

			if(temp > acu && temp > acu * betain){
			   ai += 1;
			   ns--;
			   // After ns goes negative, temp comes from a growing psq so the terms keep a
			   // non-zero factor.
			   if(ns>=0){
				   temp = qq - ai;
				   if(ns == 0)rx = x2;
			   }else{
				   temp = psq;
				   psq++;
			   }
			}

		}

		betain = betain * Math.exp((pp) * Math.log(x2) +
			    (qq - 1) * Math.log(cx) - beta)/pp;
		if(indx)betain = 1 - betain;

		return betain;

	}

	/**
	upper tail probability of the F distribution
	*/

	public static double pf(double x, double df1, double df2){

		// The F statistic maps to a beta argument df1*x/(df1*x + df2) with shapes df1/2 and df2/2.
		return (1 - betainv((df1 * x)/(df1 * x + df2),0.5*df1,0.5*df2)); 

	}


}
