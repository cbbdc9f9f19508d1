/*
 * Shows a grid of photos stored as app assets and offers a long-press menu to share a photo or set
 * it as wallpaper. getPhotoPath turns a grid position into an asset path. Sharing hands another
 * app a content URI built from that path. Setting wallpaper either streams the asset straight into
 * WallpaperManager, or copies it into the public Pictures folder (saveImageToGallery,
 * uniqueFilePath, copyStream), finds or creates a MediaStore row for it, and offers it to a "set
 * as" chooser. settingWallpaper is raised before each direct set and lowered on failure or by the
 * receiver that onCreate registers and onDestroy unregisters.
 */
package jallenex.resimli.guzel.sozler;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery74731 extends SherlockActivity {

	GalleryAdapter galleryAdapter;
	int themeId = -1;
	private int pendingIndex = -1;
	/**
	 * Evaluated once when the instance is built; it gates both the wallpaper menu entry and its
	 * handler.
	 */
	private boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
	private boolean shareEnabled = true; // Always enabled
	/**
	 * Static, so one provider is shared by every instance of this activity.
	 */
	private static ListIconProvider iconHelper = new ListIconProvider();
	
	/**
	 * True only between a direct WallpaperManager.setStream call and either its IOException or the
	 * next ACTION_WALLPAPER_CHANGED broadcast.
	 */
	boolean settingWallpaper = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Pixel edge of one grid cell, set in onCreate from the display size.
	 */
	int galleryItemSize = 0;
	private int numColumns = 0;

    
	//Save image to gallery
	private Uri saveImageToGallery(int position, boolean wallpaper) 
	{
		// An empty string means the array has no photo at this index, so nothing is copied and
		// null is returned.
		String resUrl = getPhotoPath(position);
		
		if ("".equals(resUrl))
			return null;
		
		Uri resUri = Uri.parse(resUrl);
		String sourceFilename;
		
		if (resUri == null)
			return null;
		
		sourceFilename = resUri.getLastPathSegment();
		String extension = sourceFilename.substring( sourceFilename.lastIndexOf(".") );
		
		// For wallpaper the base name is always replaced by "wallpaper" and the source extension
		// is kept, so "sunset.png" is saved as wallpaper.png, then wallpaper1.png and so on.
		if (wallpaper) {
			if ((sourceFilename != null) && (!"".equals(sourceFilename))) { 
				extension = sourceFilename.substring( sourceFilename.lastIndexOf(".") );
				sourceFilename = "wallpaper";
			}
			else {
				extension = ".jpg";
				sourceFilename = "wallpaper";
			}		
		}
		else {
			if ( (sourceFilename == null) || ("".equals(sourceFilename)) ) { 
				extension = ".jpg";
				sourceFilename = "image";	
			}
		}
		
		// Create a destination directory for saving the file 
		File destDir = null;
        
        // getExternalStoragePublicDirectory exists only from API 8; older builds assemble the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8) {
        	destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Resimli G\u00fczel S\u00f6zler");		
        }
        else {
        	destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Resimli G\u00fczel S\u00f6zler");		
        }
            
    	if (!destDir.exists()) {
        	destDir.mkdirs();
        }
                
		// Create a file name
		String filename = destDir.getAbsolutePath();
		Uri result = null;
		File resultFile = null;
		
		if (filename != null) {
			filename = uniqueFilePath(filename, sourceFilename, extension);
		}
		
		if (filename != null) {
			result = Uri.parse(filename);
			if (result != null) {
				resultFile = new File(result.getPath());
			}
		}
		
		// Copy the asset into the destination file
        if (resultFile != null) {
            try {
            	//Copy resource image to file
            	Resources res = getResources();
            	
            	// openFd works only on assets stored uncompressed; for a compressed asset it
            	// throws FileNotFoundException, which lands in the IOException handler below.
            	AssetFileDescriptor fd = res.getAssets().openFd(resUrl);
            	
            	copyStream(fd, resultFile);
            	
            	//Update media store
            	sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        		return result;
        	
            }
            catch (IOException e) {
            	e.printStackTrace();
            	// Removes the partial copy so a later attempt does not leave a half-written file
            	// behind.
            	resultFile.delete();
            	result = null;
            }		
        }
		
		return result;  	
	}
	
	

	// Asset path of the photo at the given index
	String getPhotoPath(int index) {
		// The array is reread on every call, and index must lie within it. An entry "a.jpg" gives
		// "Gallery74731/gallery_538605_182190_74731/a.jpg".
		String [] photos = getResources().getStringArray(R.array.Gallery74731_photo_files);
		
		if (!"".equals(photos[index])) 
			return "Gallery74731/gallery_538605_182190_74731/" + photos[index];
		else
			return "";
	}
	
	private static String uniqueFilePath(String directory, String baseName, String ext) {
		String fullName = baseName + ext;
		File f = new File(directory, fullName);
		int i = 0;
		while (f.exists()) {
			i++;
			fullName = baseName + i + ext;
			f = new File(directory, fullName);
		}
		return "file://" + directory + File.separator + fullName;
	}
	
	/**
	 * Copies the asset in 8 KB chunks and closes both streams in the finally block. Errors are
	 * printed and rethrown, and the caller deletes dst.
	 */
	private static void copyStream(AssetFileDescriptor in, File dst) throws IOException {
    	InputStream inputStream 					= null;			//Input stream 
        OutputStream outputStream 					= null;			//Output stream 
        
        try {
        	byte[] buf 								= new byte[8192];		//Buffer 
			inputStream 							= new BufferedInputStream(in.createInputStream());
			outputStream 							= new BufferedOutputStream(new FileOutputStream(dst));
	        int c;
	        
	        // read returns -1 at end of stream; only the c bytes actually read are written.
	        while ((c = inputStream.read(buf)) != -1) {
	        	outputStream.write(buf, 0, c);
	        }
		} 
        catch (IOException e) {
                        
        	e.printStackTrace();
                        
        	throw e;
        }
        finally {
                        
        	try {
            	if (inputStream != null) {
                                
            		inputStream.close();
            	}
                            	
            	if (outputStream != null) {
                                
            			outputStream.close();
            		}
            	} catch (IOException e) {
                               
            		e.printStackTrace();
            			throw e;
            	}
                	}
    }
	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		Intent shareIntent = null;
		int position;
		position = item.getItemId();
		
		// -1 means the item did not come from a thumbnail menu, so the superclass handles it.
		if (position != -1 ) {
			// Context menu applied to a thumbnail
			switch (item.getGroupId()) {

				case 3: {
					// Share the image with another application
					
					if (shareEnabled) {
						shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						
						String resUrl = getPhotoPath(position);
						// break leaves the switch with result still true, so the selection counts
						// as handled even though nothing is shared.
						if ("".equals(resUrl)) {
							break;							
						}
						
						// The receiving app reads the asset through this package's provider
						// authority, because assets have no file path it could open.
						Uri resUri = Uri.parse("content://jallenex.resimli.guzel.sozler.provider.FileAssetProvider/" + resUrl);
							
						shareIntent.putExtra(Intent.EXTRA_STREAM, resUri);
						
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						
					}
					
					if (null != shareIntent) {
						startActivity(shareIntent);
					}
					
					break;

				}
				
				case 1: {

					// Set the image as the phone's wallpaper

					if (wallpaperEnabled) {
						// Below API 9, and when set-as support is lacking, the asset is streamed
						// straight into the system wallpaper without a chooser.
						if (Build.VERSION.SDK_INT < 9 && !ActivityHelper.hasSetAsSupport()) {
							
							String resUrl = getPhotoPath(position);
							
							if (!"".equals(resUrl)) {	
			                    try {
			                        // Raised before the call so the receiver can lower it when the
			                        // system broadcasts the change.
			                        settingWallpaper = true;

									InputStream openStream = getResources().getAssets().open(resUrl);
									try {
										WallpaperManager.getInstance(this).setStream(openStream);
									} finally {
										// Closed in finally so the asset stream is released even
										// if setStream throws.
										openStream.close();
									}
			                    
			                    } catch (IOException e2) {
									settingWallpaper = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
						        }
							}							
						}
						else {

							String resUrl = getPhotoPath(position);
							
							if (!"".equals(resUrl)) {	
								
								Uri uriWallpaper = null;
								// Other apps need a MediaStore URI rather than an asset, so the
								// image is first copied into the public Pictures folder under the
								// "wallpaper" name.
								Uri fileUri = saveImageToGallery(position, true);
								if (fileUri == null) {
									Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
									break;
								}
								
								File file = new File(fileUri.getPath());
								String absolutePath = file.getAbsolutePath();
								// Which columns to return 
								String[] projection = new String[] {
									MediaStore.Images.Media._ID
								};
								
								// Looks up an existing MediaStore row whose DATA column equals the
								// copied file's absolute path.
								Cursor cursor = getContentResolver().query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
									projection, 
		                			// WHERE clause columns 
		                			MediaStore.Images.Media.DATA + "=? ",
		                			// WHERE clause values 
		                			new String[]  { absolutePath },  
		                			null);
								
								// Did we get a match?
					            if (null != cursor && cursor.moveToFirst()) {
					                // The row id is appended to the images URI, for example id 42
					                // gives EXTERNAL_CONTENT_URI/42.
					                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					                uriWallpaper = 
					                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
					            }
					            else if (file.exists()) {
					                    // If the scanner has not indexed the file yet, a row is
					                    // inserted directly so a URI is still available.
					                    ContentValues values = new ContentValues();
					                    values.put(MediaStore.Images.Media.DATA, absolutePath);
					                    uriWallpaper = getContentResolver().insert(
					                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					            }
					            if (null != cursor) {
					                cursor.close();
					            }
					            
								if (null != uriWallpaper) {
									/* Let the user choose the application that sets
									 * the image as wallpaper.
									 */						    					    					    
							    	Intent setWallpaperIntent = 
							    	    new Intent(Intent.ACTION_ATTACH_DATA);
							    	// ACTION_ATTACH_DATA with an image type lists apps that can
							    	// use the image, such as "set as wallpaper" handlers.
							    	setWallpaperIntent.setDataAndType(uriWallpaper, "image/*");
						    		setWallpaperIntent.putExtra("mimeType", "image/*");
						    	
							    	setWallpaperIntent = 
							    	    Intent.createChooser(setWallpaperIntent, 
							    	    getString(R.string.set_as_chooser_title ));
							    	setWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							    	try {
						    	    	startActivity(setWallpaperIntent);
							    	} 
  							    	catch (ActivityNotFoundException e) {
  							    		// Fallback order when no activity can be started: the
  							    		// device wallpaper picker first, then a direct
  							    		// WallpaperManager set from the asset.
  							    		if (ActivityHelper.hasWallpaperPicker()) {
								    		// Show the on-phone wallpaper picker
    										ActivityHelper.showWallpaperPicker(this);
    						    		} 
							    		else {
							    	    	//Try setting the wallpaper using old method
											try {
							                    try {
							                        settingWallpaper = true;

													InputStream openStream = getResources().getAssets().open(resUrl);
													try {
														WallpaperManager.getInstance(this).setStream(openStream);
													} finally {
														openStream.close();
													}
							                    
							                    } catch (IOException e2) {
													settingWallpaper = false;
													Toast.makeText(this, R.string.failed_to_set_wallpaper,
															Toast.LENGTH_LONG).show();
										        }
												
											} 
							    	    	catch (NullPointerException e1) {
	    								    	// The wallpaper stays as it was.
							                }

  							    		}
							    	}
							    }
							}
						}
					}

					break;
				}

				case 2:
					break;

				default:
					// Unknown groups return the superclass result directly, skipping result.
					return super.onContextItemSelected(item);

			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}	
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_index_gallery74731);
    	
    	//Register a broadcast listener 
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	// Must stay paired with unregisterReceiver in onDestroy, otherwise the receiver leaks or
    	// unregistering throws.
    	registerReceiver(wallpaperReceiver, filter);

		// -1 marks "not yet resolved", so the theme is looked up only once per instance.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, iconHelper.getIcon(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		GridView gridView = (GridView) findViewById(R.id.gridview);
		
		if (gridView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			int width = display.getWidth();
			int height = display.getHeight();

			int border = 4;
			int cellsPerShortSide = 3;
			// Cells are sized so about three fit across the shorter side. For 500x700: min(166,
			// 233) = 166; 500 / 166 = 3, and since 3 < 3.01 the count becomes 4; cell = 500 / 4 -
			// 4 = 121. For 480x800: 160, 3 columns, cell 156.
			galleryItemSize = Math.min(width / cellsPerShortSide, height / cellsPerShortSide);
			numColumns = width / galleryItemSize;
			if (numColumns < (double) width / galleryItemSize) {
				numColumns++;
			}
			galleryItemSize = (width / numColumns) - border;

			galleryAdapter = new GalleryAdapter(this, this);

			gridView.setNumColumns(numColumns);
			
			gridView.setAdapter(galleryAdapter);
			
	    	// Without registration a long press opens no menu, so onCreateContextMenu never runs
	    	// for the grid.
	    	if (wallpaperEnabled || shareEnabled)
	    		registerForContextMenu(gridView);

	    	gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);			
    	LifecycleHelper.setup(this, contentLayout);
    	
    	StartupHelper.init(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Header
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// The cast holds because the menu is registered on the GridView, whose long press supplies
		// an AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// Actions

		if (wallpaperEnabled)
			menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, info.position, 0, R.string.photo_context_menu_share);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 0 is built by DialogFactory; any other id goes to the superclass.
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getSupportMenuInflater();
		if (menuInflater != null) {
			ActionBarHelper.inflateMenu(menuInflater, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The helper runs before the superclass teardown, and the receiver is unregistered last.
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
	       //Unregister the broadcast receivers that we registered in onCreate()
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onPause() {
		// On pause, destroy and back the helper runs before the superclass; on start, resume and
		// stop it runs after.
		LifecycleHelper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifecycleHelper.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		// Reapplies the stored theme to the action bar on every start, not only in onCreate.
		ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LifecycleHelper.onStop(this);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The superclass handles the item only when the helper reports it unhandled.
		return ActionBarHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item);
	}
	
	/**
	 * Non-static inner class, so it can reach the activity's settingWallpaper field.
	 */
	private class WallpaperReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {  
			// Determine whether we originated the wallpaper broadcast
		    if (intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED))  {
		    	// Clears the flag on any wallpaper change, including changes made by other apps.
		    	if (settingWallpaper) {
		    		settingWallpaper = false;
		    	}
		    }
		}
	}
}
