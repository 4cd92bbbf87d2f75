package TalroTor.Utilities;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
source code for RHUtilities2 functions extending
the set of Utilities
 */
public class RHUtilities2 {

/**
method to obtain and return a File object
*/

   public static File getFile()
	throws Exception{

      JFileChooser chooser = new JFileChooser();

      // The dialog opens in the user's home directory.
      File homeDir = new File(System.getProperty("user.home"));
      chooser.setCurrentDirectory(homeDir);

      // The owner frame is disposed of once the dialog closes.
      JFrame owner = new JFrame();
      int result = chooser.showOpenDialog(owner);
      owner.dispose();
      if (result == JFileChooser.APPROVE_OPTION) {
		// A chosen entry that is not a regular file is rejected, leading to the exception.
		if(chooser.getSelectedFile().isFile()){
           return chooser.getSelectedFile();
		}else{
			JOptionPane.showMessageDialog(null, "A problem was encountered with that file");
		}
      } else {
		  JOptionPane.showMessageDialog(null, "Selection cancelled");
      }

      // Cancel and invalid choices both end here after a message, so callers must handle the
      // exception.
      throw new Exception("no valid File available");
   }

   public static File saveFile(){

      JFileChooser chooser = new JFileChooser("/");
      javax.swing.JFrame owner = new javax.swing.JFrame();
      int result = chooser.showSaveDialog(owner);
      owner.dispose();

      if (result == JFileChooser.APPROVE_OPTION) {
		return chooser.getSelectedFile();
      }

	// Returns null when the user cancels, unlike getFile, which throws.
	return null;

  }

/**
method to return number of possible interaction terms given
number of main effects
*/

	 public static int getNInteractionTerms(int nMainEffects)
	throws Exception{


		int total = 0;

		// Sums C(n,i) for i from 2 to n, giving 2^n - n - 1, e.g. 4 effects give 11.
		for(int i = 2; i <= nMainEffects; i++){
			total += RHUtilities.binomialCoeff(i,nMainEffects);
		}

		return total;
	 }

/**
method to obtain and return the integer part of an angle in
degrees
*/

	public static int getIntAngleDeg(double anAngleDeg){

		int a = (int)doAngleDegRange(anAngleDeg);
		// doAngleDegRange stays below 360; a result of 360 would be mapped to 0.
		if(a == 360)a = 0;
		return a;

	}

/**
	method to constrain an angle in degrees to the 
	range 0 <= degrees < 360
*/

	public static double doAngleDegRange(double anAngleDeg){

		double angleMagnitude;

		if(anAngleDeg>=0 && anAngleDeg<360)return anAngleDeg;

		angleMagnitude = Math.abs(anAngleDeg);

		long howMany = RHUtilities.trunc(angleMagnitude/360);

		// After removing whole turns, a negative angle is measured back from 360, e.g. -30 gives
		// 330 and -360 gives 0.
		if(howMany > 0) angleMagnitude -= 360 * howMany;

		if(anAngleDeg >= 0){

			return angleMagnitude;

		}

		return (360 - angleMagnitude) % 360;

	}

 /**
	method to constrain an angle in radians to the 
	range 0 <= radians < 2 * PI 

	delegates mathematics to doAngleDegRange
*/

	public static double doAngleRadRange(double anAngleRad){

		return (Math.toRadians(doAngleDegRange(Math.toDegrees(anAngleRad))));

	}

	public static double hypot(double a, double b){

		double r;

		// Dividing the smaller magnitude by the larger keeps r at most 1, so squaring cannot
		// overflow; both zero give 0.
		if(Math.abs(a)>Math.abs(b)){

			r = b/a;
			r = Math.abs(a) * Math.sqrt(1 + r * r);

		}else if (b!=0){

			r = a/b;
			r = Math.abs(b) * Math.sqrt(1 + r * r);

		}else r = 0;

		return r;

	}

	public static double hypot(double a,double b,double c){

		return hypot(hypot(a,b),c);

	}

}
