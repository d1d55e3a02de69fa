/*
 * Wires up the landing screen of a LandingAct: it looks up the tiles, logo, rings, triangles,
 * modal and Start Learning button by the ids it is given, and runs a looping fade on the rings and
 * triangles. The Start Learning button reacts in two ways. A tap, seen by the gesture detector,
 * calls animateModalOut. A drag to the right, clamped to a width worked out from the modal, calls
 * animateModalOut on release only when the button is at its limit. loadDefaultLayout must run
 * before refreshBtn or stopCircles, because those use the views and animator sets it creates.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.rallavex.LandingAct;
import com.rallavex.engageapp.shawn.FCMService.FirebaseHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Main.LandingAnimation;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.util.AnimationUtil;
import com.rallavex.engageapp.util.Constants;

import java.util.ArrayList;

public class LandingInit {

    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_ERROR = 0;



    Context context;
    RallavexAPI apiService;
    SharedPrefs sharedPrefs;
    FirebaseHelper pusher;
    public AnimationUtil animationUtil;

    public LandingAnimation landingAnimation;
    LandingInit _this;

    public ImageView ivRing2,ivRing3,ivRing4,triangle4,triangle3,triangle2,triangle1;
    // Start Learning
    public View flStartLearning;
    TextView tvBtnTitle;
    public View logo;
    /**
     * Raw screen X recorded on ACTION_DOWN; each ACTION_MOVE measures the drag offset from this
     * point.
     */
    public int downStartPosX;
    /**
     * -1 means the drag limit is not yet computed. It is worked out on the first ACTION_MOVE, once
     * the views have been laid out and have real widths, and refreshBtn sets it back to -1.
     */
    public int maxDragPosX = -1;
    /**
     * True only while the button sits at exactly maxDragPosX. On release or cancel it decides
     * between calling animateModalOut and snapping the button back.
     */
    public boolean isDragOpen = false;

    public View llModal;

    private GestureDetectorCompat mDetector;

    ArrayList<String> newChannels;

    ImageView imgTopRight,imgTopLeft,imgMiddleRight,imgMiddleLeft,imgBottomLeft,imgBottomRight;
    RelativeLayout rlMainImage;

    ObjectAnimator pressAnimX,pressAnimY,releaseAnimX,releaseAnimY;
    AnimatorSet ringSet, triangleSet;

    public LandingInit(Context context, RallavexAPI apiService, SharedPrefs sharedPrefs,AnimationUtil animationUtil){
        this.context = context;
        this.apiService = apiService;
        this.sharedPrefs = sharedPrefs;
        this.pusher =  FirebaseHelper.getInstance();
        _this = this;
        this.animationUtil = animationUtil;
    }




    /**
     * A user who is logged out, or logged in with role -1, sees the start text; a student sees the
     * account text; any other role keeps the current label. It also puts the button back at its
     * start and clears the drag state, so the next drag recomputes its limit.
     */
    public void refreshBtn(){
        // Refreshes Button
        if (!sharedPrefs.isLoggedIn()){
            tvBtnTitle.setText("Start learning\nthe right way");
        }
        else if (sharedPrefs.getUserRole()==-1){
            tvBtnTitle.setText("Start learning\nthe right way");
        }
        else if (sharedPrefs.getUserRole()==Constants.ROLE_STUDENT){
            tvBtnTitle.setText("Go to\nMy Account");
        }

        flStartLearning.setTranslationX(0);
        isDragOpen = false;
        maxDragPosX = -1;
    }

    public void loadDefaultLayout(int idImgTopR,int idImgTopL,int idImgMiddleR,
                                  int idImgMiddleL,int idImgBottomR,int idImgBottomL,
                                  int idImg,int triangle4Id, int triangle3Id, int triangle2Id,
                                  int triangle1Id, int logoId,int idRing2,int idRing3,int idRing4,int idModal,int startLearningId,int tvBtnTitleId){

        // The context passed to the constructor must be a LandingAct, or this cast throws
        // ClassCastException.
        LandingAct landingAct = (LandingAct)context;
        imgTopRight = (ImageView)landingAct.findViewById(idImgTopR);
        imgTopRight.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgTopRight, 0.85f));
        imgTopLeft = (ImageView)landingAct.findViewById(idImgTopL);
        imgTopLeft.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgTopLeft, 0.85f));
        imgMiddleRight = (ImageView)landingAct.findViewById(idImgMiddleR);
        imgMiddleRight.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgMiddleRight, 0.85f));
        imgMiddleLeft = (ImageView)landingAct.findViewById(idImgMiddleL);
        imgMiddleLeft.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgMiddleLeft, 0.85f));
        imgBottomRight = (ImageView)landingAct.findViewById(idImgBottomR);
        imgBottomRight.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgBottomRight, 0.85f));
        imgBottomLeft = (ImageView)landingAct.findViewById(idImgBottomL);
        imgBottomLeft.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,imgBottomLeft, 0.85f));
        rlMainImage = (RelativeLayout)landingAct.findViewById(idImg);
        flStartLearning = landingAct.findViewById(startLearningId);
        tvBtnTitle = (TextView)landingAct.findViewById(tvBtnTitleId);

        ivRing2 = (ImageView)landingAct.findViewById(idRing2);
        ivRing3 = (ImageView)landingAct.findViewById(idRing3);
        ivRing4 = (ImageView)landingAct.findViewById(idRing4);
        triangle4 = (ImageView)landingAct.findViewById(triangle4Id);
        triangle3 = (ImageView)landingAct.findViewById(triangle3Id);
        triangle2 = (ImageView)landingAct.findViewById(triangle2Id);
        triangle1 = (ImageView)landingAct.findViewById(triangle1Id);

        llModal = landingAct.findViewById(idModal);

        logo = landingAct.findViewById(logoId);
        logo.setOnTouchListener(ViewClickerAnim.getViewClickAnim(landingAct, 0,logo, 0.85f));

        // Initializing obj animators for start learning click
        AnimationUtil animationUtil = new AnimationUtil();
        // The press pair shrinks the button to 85% on both axes over 100 ms, and the release pair
        // grows it back to full size.
        pressAnimX  = animationUtil.oaHelper(flStartLearning,"scaleX",1.0f,0.85f,100,0,AnimationUtil.li);
        pressAnimY  = animationUtil.oaHelper(flStartLearning,"scaleY",1.0f,0.85f,100,0, AnimationUtil.li);
        releaseAnimX  = animationUtil.oaHelper(flStartLearning,"scaleX",0.85f,1.0f,100,0,AnimationUtil.li);
        releaseAnimY  = animationUtil.oaHelper(flStartLearning,"scaleY",0.85f,1.0f,100,0, AnimationUtil.li);

        // Start learning button Handler
        mDetector = new GestureDetectorCompat(context,new MyGestureListener());
        // Every event goes to the gesture detector before the switch below. A plain tap therefore
        // calls animateModalOut through MyGestureListener, even though the ACTION_UP branch only
        // snaps the button back.
        flStartLearning.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View view,MotionEvent event){
                    mDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        downStartPosX = (int)event.getRawX();
                        flStartLearning.clearAnimation();
                        pressAnimX.start();
                        pressAnimY.start();
                        // Returning true on ACTION_DOWN claims the gesture. Without it the view
                        // would not receive the later MOVE and UP events; the other branches fall
                        // through and return false.
                        return true;
                    }
                    else if (event.getAction()==MotionEvent.ACTION_UP){
                        flStartLearning.clearAnimation();
                        releaseAnimX.start();
                        releaseAnimY.start();
                        // A release that ends with the button fully dragged calls animateModalOut.
                        // Any shorter drag returns the button to translation 0.
                        if (isDragOpen){
                            ((LandingAct)context).animateModalOut(AnimationUtil.ani);
                        }
                        else{
                            flStartLearning.setTranslationX(0); // snap back
                        }
                        
                    }
                    else if (event.getAction()==MotionEvent.ACTION_CANCEL){
                        // A cancel, for example when a parent takes the gesture, is handled the
                        // same way as ACTION_UP, so the button never stays shrunk or half dragged.
                        flStartLearning.clearAnimation();
                        releaseAnimX.start();
                        releaseAnimY.start();
                        if (isDragOpen){
                            ((LandingAct)context).animateModalOut(AnimationUtil.ani);
                        }
                        else{
                            flStartLearning.setTranslationX(0); // snap back
                        }
                        
                    }
                    else if (event.getAction()==MotionEvent.ACTION_MOVE){
                        // Calc max drag if not calculated
                        if (maxDragPosX == -1){
                            // The limit is half the modal width minus half the button width. For
                            // example, a modal 1000 px wide and a button 300 px wide give 500 -
                            // 150 = 350 px.
                            int sliderPos = llModal.getWidth();
                            int buttonLength = flStartLearning.getWidth()/2;
                            maxDragPosX = (sliderPos/2) - buttonLength;
                        }

                        int originalPos = (int)event.getRawX();
                        // The offset is clamped to [0, maxDragPosX], so dragging left keeps the
                        // button in place. For example, with a press at x=200 and a move to x=700,
                        // the offset is 500, which the 350 limit cuts to 350.
                        int tempPos = Math.max(0,originalPos - downStartPosX);
                        tempPos = Math.min(tempPos,maxDragPosX);
                        flStartLearning.setTranslationX(tempPos);

                        // Only an exact match with the limit sets this flag, and moving back even
                        // 1 px clears it again.
                        isDragOpen = (tempPos == maxDragPosX);
                    }
                    return false;
                }
            }
        );

        // This call hands the six tiles, the main image container and the logo to LandingAnimation
        // and runs calcMainImage. animateCircles then starts the ring and triangle loop.
        landingAnimation = new LandingAnimation((LandingAct)context,imgTopRight,imgTopLeft,imgMiddleRight,imgMiddleLeft,imgBottomRight,imgBottomLeft,rlMainImage,logo);
        landingAnimation.calcMainImage();
        animateCircles();
    }

    /**
     * Both a confirmed single tap and a double tap on the Start Learning button call
     * animateModalOut. The listener reads the outer context, so that context must be a LandingAct.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            ((LandingAct)context).animateModalOut(AnimationUtil.ani);
            // Returning true marks the tap as consumed by the detector.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            ((LandingAct)context).animateModalOut(AnimationUtil.ani);
            return true;
        }
    }



    /**
     * Starts an endless loop, which stopCircles ends. Each ring fades from 1.0 to 0 over 700 ms,
     * 350 ms apart, so the ring set lasts 1050 + 700 = 1750 ms. The triangles fade to 0.3, or 0.6
     * for triangle1, over 500 ms, and that set also lasts 1250 + 500 = 1750 ms.
     */
    public void animateCircles(){
        final ObjectAnimator ring2Anim = animationUtil.oaHelper(ivRing2, "alpha", 1.0f, 0.0f, 700, 0, AnimationUtil.li);
        final ObjectAnimator ring3Anim = animationUtil.oaHelper(ivRing3, "alpha", 1.0f, 0.0f, 700, 0, AnimationUtil.li);
        final ObjectAnimator ring4Anim = animationUtil.oaHelper(ivRing4, "alpha", 1.0f, 0.0f, 700, 0, AnimationUtil.li);


        ringSet = new AnimatorSet();
        ringSet.play(ring2Anim).after(350);
        ringSet.play(ring3Anim).after(700);
        ringSet.play(ring4Anim).after(1050);



        final ObjectAnimator triangle4Anim = animationUtil.oaHelper(triangle4, "alpha", 1.0f, 0.3f, 500, 0, AnimationUtil.li);
        final ObjectAnimator triangle3Anim = animationUtil.oaHelper(triangle3, "alpha", 1.0f, 0.3f, 500, 0, AnimationUtil.li);
        final ObjectAnimator triangle2Anim = animationUtil.oaHelper(triangle2, "alpha", 1.0f, 0.3f, 500, 0, AnimationUtil.li);
        final ObjectAnimator triangle1Anim = animationUtil.oaHelper(triangle1, "alpha", 1.0f, 0.6f, 500, 0, AnimationUtil.li);


        triangleSet = new AnimatorSet();
        triangleSet.play(triangle4Anim).after(300);
        triangleSet.play(triangle3Anim).after(600);
        triangleSet.play(triangle2Anim).after(900);
        triangleSet.play(triangle1Anim).after(1250);

        triangleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ringSet.start();
                triangleSet.start();
            }
        });
        triangleSet.start();
    }

    /**
     * Ends the loop of animateCircles, which would run on after the landing screen is gone: its
     * restart listener goes first, so the cancel does not start it again.
     */
    public void stopCircles(){
        triangleSet.removeAllListeners();
        triangleSet.cancel();
        ringSet.cancel();
    }




}
