/*
 * Steps through a fixed series of help images, one press of the next button at a time, and offers
 * a video button and a skip button. onCreate gives the ImageSwitcher a factory for full-size image
 * views, shows the first image with slide animations, and wires the three buttons. The next button
 * moves an index through imageIds and wraps back to the start. Skip closes the screen and opens
 * sign-up when no tenant is stored.
 */
package com.solvaren.trusztel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.solvaren.trusztel.utils.DeviceUtil;

public class ImageSwitcherActivity extends BaseActivity {
	Button btnNext;
	ImageSwitcher simpleImageSwitcher ;
	Button skip,video;
	ImageView bClose;
	// Array of Image IDs to show
	int[] imageIds = {R.drawable.help0,
			R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4,R.drawable.help5,R.drawable.help6,R.drawable.help7,R.drawable.help8,R.drawable.help9};

	// Keep track of the images index
	int count=imageIds.length;
	/**
	 * Stays -1 only until onCreate sets it to 0; after that it always indexes imageIds.
	 */
	int currentIndex=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_switcher);
		
		btnNext = (Button) findViewById(R.id.buttonNext);
		simpleImageSwitcher = (ImageSwitcher)findViewById(R.id.simpleImageSwitcher);

		
		// The next button makes skip visible the first time the images wrap around.
		skip = (Button) this.findViewById(R.id.skip);
		video = (Button) this.findViewById(R.id.video);
		skip.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
			    ImageSwitcherActivity.this.finish();
			    // A null or empty tenant opens SignUpActivity; otherwise the screen only finishes.
			    if(DeviceUtil.getInstance().getTenant()==null || DeviceUtil.getInstance().getTenant().isEmpty()){
				 Intent intent = new Intent(ImageSwitcherActivity.this,SignUpActivity.class);
				 ImageSwitcherActivity.this.startActivity(intent);
				 ImageSwitcherActivity.this.finish();
			}
			}
			
		});
		
		video.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				  // Tries the YouTube app scheme first; if no activity handles it,
				  // ActivityNotFoundException falls back to the web address in a browser.
				  try {
			      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://UpCBxw5ediY"));
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			      ImageSwitcherActivity.this.startActivity(intent);
			  } catch (ActivityNotFoundException ex) {
			      Intent intent = new Intent(Intent.ACTION_VIEW,
			            Uri.parse("https://youtube.com/watch?v=UpCBxw5ediY"));
			      ImageSwitcherActivity.this.startActivity(intent);
			  }
				  
				
			}
			
		});
		
		// The ViewFactory used to create the ImageView needed in ImageSwitcher.
		ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				// The ImageSwitcher calls this for its child views; each one fills the parent and
				// scales its image to fit centred.
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new 
				FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.MATCH_PARENT));				
				
				return imageView;
			}
		};
		
		// Assign ViewFactory to the ImageSwitcher
		simpleImageSwitcher.setFactory(factory);
		
		currentIndex = 0;
		// Set an initial image
		simpleImageSwitcher.setImageResource(imageIds[0]);
		
		// Declare the animations and initialize them
		Animation slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		// The platform slide animations: the new image enters from the left and the old one leaves
		// to the right.
		Animation slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		
		// set the animation type to ImageSwitcher
		simpleImageSwitcher.setInAnimation(slide_in_left);
		simpleImageSwitcher.setOutAnimation(slide_out_right);	
		
		btnNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// With 10 ids, count is 10; a press at index 9 makes it 10, which equals count, so
				// it resets to 0, skip becomes visible and the first image returns.
				currentIndex++;
				
				// If index reaches maximum reset it and show the skip button
				if(currentIndex==count) {
					currentIndex=0;	
					skip.setVisibility(View.VISIBLE);
				}
				
				simpleImageSwitcher.setImageResource(imageIds[currentIndex]);;
			}
			
		});
	}

		
}
