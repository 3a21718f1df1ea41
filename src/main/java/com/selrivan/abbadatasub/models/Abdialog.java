/*
 * Builds and shows a rounded popup with a title, a message, a success or failure icon and a
 * colored okay button. The popup's panel and button are styled by setBgCorners, and bounce
 * supplies a separate rotation animation for any view.
 */
package com.selrivan.abbadatasub.models;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivan.abbadatasub.R;

public class Abdialog {

	
	/**
	 * Each call creates and shows a new dialog, with no title bar and a transparent window. If
	 * positive is true it shows the check icon and a green button; otherwise it shows the cross
	 * icon and a red button.
	 */
	public static void showMessage(Context mContext, String Title, String Msg, boolean positive) {

		// Inflate the message view and add it to the dialog
		final AlertDialog errorDialog = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View Error_View = inflater.inflate(R.layout.error_dialog, null);
		errorDialog.setView(Error_View);

		// The transparent window background lets the rounded white panel from setBgCorners show as
		// the dialog's outline.
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (errorDialog.getWindow() != null) {
			errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		LinearLayout linearBg = Error_View.findViewById(R.id.linear_bg);
		LinearLayout okayButton = Error_View.findViewById(R.id.okay_button);

		ImageView imgHeader = Error_View.findViewById(R.id.img_header);
		TextView txtTitle  = Error_View.findViewById(R.id.txt_title);
		TextView txt_msg  = Error_View.findViewById(R.id.txt_msg);

		setBgCorners(linearBg,20,"#FFFFFF");
		txtTitle.setText(Title);
		txt_msg.setText(Msg);

		 if(positive) {
			imgHeader.setImageResource(R.drawable.icon_check_circle_outline);
			setBgCorners(okayButton,15,"#4CAF50");
		} else {
			imgHeader.setImageResource(R.drawable.icon_highlight_off_round);
			setBgCorners(okayButton,15,"#F44336");
		}

		// The dialog closes only through this button or the platform's own cancel handling.
		okayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});

		 errorDialog.show();

	}
	
	
	/**
	 * Replaces the view's background with a filled rounded rectangle, with the radius in pixels.
	 * The color string must be parseable by Color.parseColor, or that call throws
	 * IllegalArgumentException.
	 */
	public static void setBgCorners(View v, int crn , String color) {
		GradientDrawable gradientDrawable=new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor(color));//inner color 
		gradientDrawable.setCornerRadius(crn); 
		// A stroke width of zero draws no border.
		gradientDrawable.setStroke(0, Color.WHITE);//border  
		v.setBackground(gradientDrawable);
	}
	
	

	/**
	 * Spins the view from 90 to 0 degrees over 1000 ms, bouncing as it settles. The view always
	 * ends at rotation 0, whatever its rotation was before.
	 */
	public static void bounce(View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 90f, 0f);
		objectAnimator.setDuration(1000);
		objectAnimator.setInterpolator(new BounceInterpolator());
		objectAnimator.start();
	}
	
}
