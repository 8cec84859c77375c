/*
 * An activity that lets the user replace a menu item's picture. It reads the item's image name,
 * name, price and code from the intent extras and shows any existing file from the pos_images
 * folder as the crop view's background. Change offers camera or gallery, and a loaded picture
 * reveals Set. Set swaps in the cropped region and reveals Save. Save runs SaveResource, which
 * writes the crop as PNG either over the item's named file or to a new code-based file recorded on
 * the stored item, then closes the activity.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.LoadContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.TextUtils;

public class ImagePickerDialog extends AppCompatActivity {
    TextView ItemPrice, itemName, ItemCode;
    CropImageView item_image;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    // Uri of the image being captured or picked
    private Uri mImageCaptureUri;
    Button change, save,set;
    ProgressBar progress;
    ImageView back_button;
    Dialog dialog;
    Context context;
    String extStorageDirectory = "";
    /**
     * Built only from the intent extras, not loaded from storage; saveImage reads it to choose a
     * file name.
     */
    MenuItem menuItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker);
        context = ImagePickerDialog.this;
        menuItem = new MenuItem();
        // The extras must hold a price string that parses as a double; a missing or non-numeric
        // price throws and onCreate fails.
        menuItem.setImage(getIntent().getExtras().getString("image"));
        menuItem.setPrimaryItemName(getIntent().getExtras().getString("name"));
        menuItem.setUnitPrice(Double.parseDouble(getIntent().getExtras().getString("price")));
        menuItem.setPrimaryItemCode(getIntent().getExtras().getString("code"));

        // The same folder path is rebuilt inside saveImage; both must agree so that saved files
        // are found again on load.
        extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/pos_images/";

        change = (Button) findViewById(R.id.change);
        save = (Button) findViewById(R.id.save);
        progress=(ProgressBar)findViewById(R.id.progress);
        set=(Button)findViewById(R.id.set);
        back_button = (ImageView) findViewById(R.id.back_button);
        itemName = (TextView) findViewById(R.id.item_name);
        ItemPrice = (TextView) findViewById(R.id.item_price);
        ItemCode = (TextView) findViewById(R.id.item_code);
        item_image = (CropImageView) findViewById(R.id.item_image);
        System.err.println(item_image.getHeight()+ " HEIGHT ");
		System.err.println(item_image.getWidth() + " WIDTH ");
		// Applies the square 10:10 ratio half a second after creation instead of at once; the
		// sizes printed before it are taken before the first layout pass, when a view's width and
		// height are still 0.
		Handler han = new Handler();
		han.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				item_image.setAspectRatio(10, 10);
				System.err.println(item_image.getHeight() + " HEIGHT 1");
				System.err.println(item_image.getWidth() + " WIDTH 1");
			}
		}, 500);
		item_image.setGuidelines(1);
		item_image.setFixedAspectRatio(true);
		// Set stays hidden until a picture is loaded and Save until one has been cropped; the
		// progress bar shows only while saving.
		save.setVisibility(View.INVISIBLE);
		set.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.INVISIBLE);
		set.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					save.setVisibility(View.VISIBLE);
					// The cropped bitmap becomes the view's image and the background is cleared,
					// so a later crop or save works on the already cropped picture.
					Bitmap croppedImage = item_image.getCroppedImage();
					item_image.setBackgroundDrawable(null);
					item_image.setImageBitmap(croppedImage);
					item_image.setGuidelines(1);
		    		item_image.setFixedAspectRatio(true);
					System.err.println(item_image.getHeight()+ " HEIGHT 5");
					System.err.println(item_image.getWidth() + " WIDTH 5");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A fresh task is made on each click because an AsyncTask instance can execute
            	// only once.
            	new SaveResource().execute();
            }
        });
        
        back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        change.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				showSelectionDialog();
			}
        		
        	});
        // Fills the labels and any existing image from the item built from the extras.
        try {
            showImagePickerDialog(menuItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public void saveImage() {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString() + "/pos_images/";
		// mkdirs does nothing when the folder already exists, so repeated saves are fine.
		new File(extStorageDirectory).mkdirs();
		{
			try {
				// With a non-empty image name, the crop is written over, or into, that same file,
				// so both branches below do the same work.
				if (!TextUtils.isEmpty(menuItem.getImage()) && !menuItem.getImage().equalsIgnoreCase("")) {
					File file = new File(extStorageDirectory + menuItem.getImage());
					if(file.exists())
					{
						FileOutputStream outSmallMenuFile = new FileOutputStream(file);
						// The quality value 100 has no effect for PNG, which is lossless.
						item_image.getCroppedImage().compress(Bitmap.CompressFormat.PNG,
								100, outSmallMenuFile);
						outSmallMenuFile.close();
						System.err.println("FROM IF " + file.getAbsolutePath());
					}
					else
					{
						FileOutputStream outSmallMenuFile = new FileOutputStream(file);
						item_image.getCroppedImage().compress(Bitmap.CompressFormat.PNG,
								100, outSmallMenuFile);
						outSmallMenuFile.close();
						System.err.println("FROM IF else  " + file.getAbsolutePath());
					}
				} else {
					// Without an image name the file is named after the item code; for example,
					// code A12 is written to pos_images/A12.jpg, though its bytes are PNG.
					String newImageFilename = menuItem.getPrimaryItemCode() + ".jpg";
					File file = new File(newImageFilename);
					FileOutputStream outSmallMenuFile = new FileOutputStream(extStorageDirectory + newImageFilename);
					Bitmap croppedImage = item_image.getCroppedImage();
					croppedImage.compress(Bitmap.CompressFormat.PNG, 100,
							outSmallMenuFile);
					outSmallMenuFile.close();
					System.err.println("FROM ELSE " + file.getAbsolutePath());
					// The stored item with the same code gets the new file name, so later loads of
					// that item find the picture.
					MenuItem mi = LoadContext.getMenuItemDao().getMenuItemByCode(
							menuItem.getPrimaryItemCode());
					mi.setImage(newImageFilename);
					LoadContext.getMenuItemDao().update(mi);
				}
				Snackbar.make(getWindow().getDecorView(), "Image Saved",
						Snackbar.LENGTH_SHORT).show();
			} catch (Exception e) {
				Snackbar.make(getWindow().getDecorView(),
						"Error, Image Not Saved", Snackbar.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				// The activity closes whether the save succeeded or not, right after the Snackbar
				// is shown.
				finish();

			}
		}

	}
    /**
     * The existing file is set as the crop view's background, not its image, so Set appears only
     * after a new camera or gallery picture is loaded.
     */
    public void showImagePickerDialog(MenuItem menuItem) {
        if (menuItem.getImage() != null) {
        	System.err.println("menuGUSKDCBHUSIKDCN  " + menuItem.getImage());
            if (menuItem.getImage() == null) {
                item_image.setImageResource(R.drawable.nopreview);
            } else {

                File file = new File((extStorageDirectory + menuItem.getImage()));
				// A missing file is only logged, and the crop view stays empty.
				if (file.exists())
				{
					System.err.println(file.getAbsolutePath() + "  HEREDXGHCJN  " + menuItem.getImage());
					Bitmap bitmap = BitmapFactory.decodeFile(extStorageDirectory
							+ menuItem.getImage());
					BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
					item_image.setBackgroundDrawable(ob);
					item_image.setGuidelines(1);
					item_image.setAspectRatio(10, 10);
					item_image.setFixedAspectRatio(true);
				}
				else
				{
					System.err.println(" NOT FOUND  " + menuItem.getImage());
				}
            }
        }
        itemName.setText(menuItem.getPrimaryItemName());
        ItemCode.setText(menuItem.getPrimaryItemCode());
        // Concatenating with "" shows the price in Double's text form, so 2.5 shows as "2.5".
        ItemPrice.setText("" + menuItem.getUnitPrice());

    }

    /**
     * Offers Camera, Gallery and Close; the dialog cannot be dismissed by tapping outside it.
     */
    public void showSelectionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Image Picker");
            builder.setMessage("\tPlease Select Below Options\n");
            builder.setCancelable(false);
            builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    cameraAction();
                }
            });
            builder.setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    gallaryAction();
                }
            });

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void cameraAction() {
        try {
            // File name is made unique with the current time
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture target is a new timestamped file in the external storage root. Its Uri
            // is kept in the field so onActivityResult can read the photo back from it.
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    // To get Image from Gallery
    public void gallaryAction() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser lets the user pick which app supplies the image; the result comes back
            // with PICK_FROM_FILE.
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or gallery request leaves the current
        // picture and buttons unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PICK_FROM_CAMERA:
                        if (resultCode == RESULT_OK) {
                            try {
                            	item_image.setBackgroundDrawable(null);
                                // Reads the full photo that the camera app wrote to the Uri set in
                                // cameraAction.
                                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                item_image.setImageBitmap(bitmap);
                                item_image.setGuidelines(1);
								item_image.setAspectRatio(10, 10);
								item_image.setFixedAspectRatio(true);
								set.setVisibility(View.VISIBLE);
								System.err.println(item_image.getHeight()+ " HEIGHT 3");
								System.err.println(item_image.getWidth() + " WIDTH 3");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case PICK_FROM_FILE:
                        // A gallery result carries its Uri in the returned intent, which replaces
                        // any earlier camera Uri.
                        mImageCaptureUri = data.getData();
                        try {
                        	item_image.setBackgroundDrawable(null);
                            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                            item_image.setImageBitmap(bitmap);
                            item_image.setGuidelines(1);
							item_image.setAspectRatio(10, 10);
							item_image.setFixedAspectRatio(true);
							set.setVisibility(View.VISIBLE);
							System.err.println(item_image.getHeight()+ " HEIGHT 2");
							System.err.println(item_image.getWidth() + " WIDTH 2");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
        }
    }
    
    /**
     * onPreExecute and onPostExecute show and hide the progress bar, while doInBackground runs
     * saveImage off the main thread. Because saveImage always ends in finish, the activity is
     * already finishing when onPostExecute runs.
     */
    class SaveResource extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			saveImage();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
    	
    }
}
