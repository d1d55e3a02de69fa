/*
 * Runs the landing screen intro with six images and a logo. The constructor measures the card,
 * works out each image's starting translation from the card centre and that image's size, and
 * prebuilds twelve per-axis animators with the value 700. calcMainImage builds and starts a
 * separate set with the value 1500 and the Increase interpolators, then scales the logo up from 0.
 * rotateImgs plays the prebuilt animators together again. Each image gets its own first
 * interpolator argument, from 30 to 330 in steps of 60, shared by its X and Y animators.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallavex.LandingAct;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.CosineInterpolator;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.IncreaseCosineInterpolator;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.IncreaseSineInterpolator;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.SineInterpolator;
import com.rallavex.engageapp.util.AnimationUtil;

public class LandingAnimation {
	/**
	 * Non-null while a replay runs: rotateImgs uses it as a guard, and its end listener clears it.
	 */
	AnimatorSet rotateImgsSet;
	/**
	 * Built once in the constructor and reused by every rotateImgs replay; calcMainImage uses its
	 * own local animators instead.
	 */
	ObjectAnimator topLeftXAnim;
	ObjectAnimator topLeftYAnim;
	ObjectAnimator bottomRightYAnim;
	ObjectAnimator bottomRightXAnim;
	ObjectAnimator bottomLeftYAnim;
	ObjectAnimator bottomLeftXAnim;
	ObjectAnimator middleLeftYAnim;
	ObjectAnimator middleLeftXAnim;
	ObjectAnimator topRightYAnim;
	ObjectAnimator topRightXAnim;
	ObjectAnimator middleRightYAnim;
	ObjectAnimator middleRightXAnim;

	ImageView imgTopRight;
	ImageView imgTopLeft;
	ImageView imgMiddleRight;
	ImageView imgMiddleLeft;
	ImageView imgBottomRight;
	ImageView imgBottomLeft;

	RelativeLayout rlMainImage;
	View cLogo;

	LandingAct activity;

	float density;

	int viewWidth;
	int viewHeight;

	/**
	 * Starting translations in pixels: card centre minus half the image's width or height
	 * resource, one X and one Y value per image.
	 */
	int sXTopLeft;
	int sYTopLeft;
	int sXTopRight;
	int sYTopRight;
	int sXMiddleLeft;
	int sYMiddleLeft;
	int sXMiddleRight;
	int sYMiddleRight;
	int sXBottomLeft;
	int sYBottomLeft;
	int sXBottomRight;
	int sYBottomRight;

	public LandingAnimation(LandingAct activity, ImageView imgTopRight, ImageView imgTopLeft,
							ImageView imgMiddleRight, ImageView imgMiddleLeft,
							ImageView imgBottomRight, ImageView imgBottomLeft,
							RelativeLayout rlMainImage, View cLogo) {

		this.cLogo = cLogo;
		// The logo starts at scale 0, so it is hidden until calcMainImage scales it up.
		this.cLogo.setScaleX(0);
		this.cLogo.setScaleY(0);

		this.imgTopRight = imgTopRight;
		this.imgTopLeft = imgTopLeft;
		this.imgMiddleRight = imgMiddleRight;
		this.imgMiddleLeft = imgMiddleLeft;
		this.imgBottomRight = imgBottomRight;
		this.imgBottomLeft = imgBottomLeft;
		this.rlMainImage = rlMainImage;
		this.activity = activity;

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		density = metrics.density;

		// Screen width minus the modal margin on both sides; a 1080 px screen with a 40 px margin
		// gives 1000 px.
		int cardViewWidth = activity.getResources().getDisplayMetrics().widthPixels - ((int) activity.getResources().getDimension(R.dimen.landingModalWidthMargin) * 2);

		// measure(0, 0) passes an UNSPECIFIED spec of size 0, so the measured height is the
		// natural content height, known before layout.
		rlMainImage.measure(0, 0);
		imgTopLeft.measure(0, 0);
		imgTopRight.measure(0, 0);
		imgMiddleLeft.measure(0,0);
		imgBottomLeft.measure(0,0);

		// The width comes from the screen calculation above, not from a measured size.
		viewWidth = cardViewWidth;
		viewHeight = rlMainImage.getMeasuredHeight();

		int viewCenterY = viewHeight/2;
		int viewCenterX = viewWidth/2;

		// Integer maths: for a 1000 px card and a 200 px wide image, 500 - 100 = 400 px.
		sXTopLeft = viewCenterX - getDimenInPx(R.dimen.landingTopLeftWidth)/2;
		sYTopLeft = viewCenterY - getDimenInPx(R.dimen.landingTopLeftHeight)/2;

		sXTopRight = viewCenterX - getDimenInPx(R.dimen.landingTopRightWidth)/2;
		sYTopRight = viewCenterY - getDimenInPx(R.dimen.landingTopRightHeight)/2;

		sXMiddleLeft = viewCenterX - getDimenInPx(R.dimen.landingMiddleLeftWidth)/2;
		sYMiddleLeft = viewCenterY - getDimenInPx(R.dimen.landingMiddleLeftHeight)/2;

		sXMiddleRight = viewCenterX - getDimenInPx(R.dimen.landingMiddleRightWidth)/2;
		sYMiddleRight = viewCenterY - getDimenInPx(R.dimen.landingMiddleRightHeight)/2;

		sXBottomLeft = viewCenterX - getDimenInPx(R.dimen.landingBottomLeftWidth)/2;
		sYBottomLeft = viewCenterY - getDimenInPx(R.dimen.landingBottomLeftHeight)/2;

		sXBottomRight = viewCenterX - getDimenInPx(R.dimen.landingBottomRightWidth)/2;
		sYBottomRight = viewCenterY - getDimenInPx(R.dimen.landingBottomRightHeight)/2;

		AnimationUtil util = new AnimationUtil();
		//animation for rotate
		topLeftXAnim = util.oaHelper(imgTopLeft, "translationX", sXTopLeft, 0, 700, 0,
				new CosineInterpolator(30, 1));
		topLeftYAnim = util.oaHelper(imgTopLeft, "translationY", sYTopLeft, 0, 700, 0,
				new SineInterpolator(30, 1));

		topRightXAnim = util.oaHelper(imgTopRight, "translationX", sXTopRight, 0, 700, 0,
				new CosineInterpolator(90, 1));
		topRightYAnim = util.oaHelper(imgTopRight, "translationY", sYTopRight, 0, 700, 0,
				new SineInterpolator(90, 1));

		middleRightXAnim = util.oaHelper(imgMiddleRight, "translationX", sXMiddleRight, 0, 700, 0,
				new CosineInterpolator(150, 1));
		middleRightYAnim = util.oaHelper(imgMiddleRight, "translationY", sYMiddleRight, 0, 700, 0,
				new SineInterpolator(150, 1));

		bottomRightXAnim = util.oaHelper(imgBottomRight, "translationX", sXBottomRight, 0, 700, 0,
				new CosineInterpolator(210, 1));
		bottomRightYAnim = util.oaHelper(imgBottomRight, "translationY", sYBottomRight, 0, 700, 0,
				new SineInterpolator(210, 1));

		bottomLeftXAnim = util.oaHelper(imgBottomLeft, "translationX", sXBottomLeft, 0, 700, 0,
				new CosineInterpolator(270, 1));
		bottomLeftYAnim = util.oaHelper(imgBottomLeft, "translationY", sYBottomLeft, 0, 700, 0,
				new SineInterpolator(270, 1));

		middleLeftXAnim = util.oaHelper(imgMiddleLeft, "translationX", sXMiddleLeft, 0, 700, 0,
				new CosineInterpolator(330, 1));
		middleLeftYAnim = util.oaHelper(imgMiddleLeft, "translationY", sYMiddleLeft, 0, 700, 0,
				new SineInterpolator(330, 1));
	}

	/**
	 * Builds new animators on each call, using the Increase interpolators with second argument 2
	 * instead of 1, and starts all twelve at once. The fields are left untouched, so a later
	 * rotateImgs still plays the 700-value set.
	 */
	public void calcMainImage() {
		AnimationUtil util = new AnimationUtil();
		// Animation for images
		ObjectAnimator topLeftXAnim = util.oaHelper(imgTopLeft, "translationX", sXTopLeft, 0, 1500, 0,
                new IncreaseCosineInterpolator(30, 2));
		ObjectAnimator topLeftYAnim = util.oaHelper(imgTopLeft, "translationY", sYTopLeft, 0, 1500, 0,
                new IncreaseSineInterpolator(30, 2));

		ObjectAnimator topRightXAnim = util.oaHelper(imgTopRight, "translationX", sXTopRight, 0, 1500, 0,
                new IncreaseCosineInterpolator(90, 2));
		ObjectAnimator topRightYAnim = util.oaHelper(imgTopRight, "translationY", sYTopRight, 0, 1500, 0,
                new IncreaseSineInterpolator(90, 2));

		ObjectAnimator middleRightXAnim = util.oaHelper(imgMiddleRight, "translationX", sXMiddleRight, 0, 1500, 0,
                new IncreaseCosineInterpolator(150, 2));
		ObjectAnimator middleRightYAnim = util.oaHelper(imgMiddleRight, "translationY", sYMiddleRight, 0, 1500, 0,
                new IncreaseSineInterpolator(150, 2));

		ObjectAnimator bottomRightXAnim = util.oaHelper(imgBottomRight, "translationX", sXBottomRight, 0, 1500, 0,
                new IncreaseCosineInterpolator(210, 2));
		ObjectAnimator bottomRightYAnim = util.oaHelper(imgBottomRight, "translationY", sYBottomRight, 0, 1500, 0,
                new IncreaseSineInterpolator(210, 2));

		ObjectAnimator bottomLeftXAnim = util.oaHelper(imgBottomLeft, "translationX", sXBottomLeft, 0, 1500, 0,
                new IncreaseCosineInterpolator(270, 2));
		ObjectAnimator bottomLeftYAnim = util.oaHelper(imgBottomLeft, "translationY", sYBottomLeft, 0, 1500, 0,
                new IncreaseSineInterpolator(270, 2));

		ObjectAnimator middleLeftXAnim = util.oaHelper(imgMiddleLeft, "translationX", sXMiddleLeft, 0, 1500, 0,
                new IncreaseCosineInterpolator(330, 2));
		ObjectAnimator middleLeftYAnim = util.oaHelper(imgMiddleLeft, "translationY", sYMiddleLeft, 0, 1500, 0,
                new IncreaseSineInterpolator(330, 2));

		topLeftXAnim.start();
		topLeftYAnim.start();

		topRightXAnim.start();
		topRightYAnim.start();

		middleRightXAnim.start();
		middleRightYAnim.start();

		bottomRightXAnim.start();
		bottomRightYAnim.start();

		bottomLeftXAnim.start();
		bottomLeftYAnim.start();

		middleLeftXAnim.start();
		middleLeftYAnim.start();


		//Animation for logo
		ObjectAnimator logoScaleXAnim = util.oaHelper(cLogo, "scaleX", 0, 1, 200, 1500, AnimationUtil.oi);
		ObjectAnimator logoScaleYAnim = util.oaHelper(cLogo, "scaleY", 0, 1, 200, 1500, AnimationUtil.oi);

		logoScaleXAnim.start();
		logoScaleYAnim.start();
	}

	/**
	 * Returns at once while a replay is running, so repeated calls neither restart nor stack the
	 * animation.
	 */
	public void rotateImgs() {
		if (rotateImgsSet != null)
			return;

		rotateImgsSet = new AnimatorSet();
		rotateImgsSet.playTogether(topLeftXAnim, topLeftYAnim,
				topRightXAnim, topRightYAnim,
				middleRightXAnim, middleRightYAnim,
				bottomRightXAnim, bottomRightYAnim,
				bottomLeftXAnim, bottomLeftYAnim,
				middleLeftXAnim, middleLeftYAnim);
		rotateImgsSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Android also calls onAnimationEnd after a cancel, so the guard is reset whether
				// the set finishes or is cancelled.
				rotateImgsSet = null;
			}
		});
		rotateImgsSet.start();
	}

	/**
	 * getDimension already scales dimension resources to pixels; the cast drops any fraction.
	 */
	private int getDimenInPx(int resId) {
		return (int) activity.getResources().getDimension(resId);
	}
}
