/*
 * Exposes native Android services to React Native JavaScript as a bridge module: push tokens,
 * analytics events, screen-cutout detection, settings and store navigation, media lookups,
 * sharing, a floating overlay service and a splash dialog. Most methods report back through
 * Callback or Promise objects rather than return values, and several of them finish
 * asynchronously. The constructor stores the newest instance in a static field so other native
 * code can reach the module. Methods that touch the UI fetch the activity from
 * MainActivity.getInstance(), so that activity must exist before they run. The splash dialog lives
 * in a static field that showSplashScreen, its delayed dismiss task and hideSplashScreen all
 * share.
 */
package com.synero.cricketclient.rct;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.synero.cricketclient.Config;
import com.synero.cricketclient.MainActivity;
import com.synero.cricketclient.util.ImageUtil;
import com.synero.cricketclient.util.PlayCallback;
import com.synero.cricketclient.view.BetFxService;
import com.cricketchamp.cricketclient.gp.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Helper extends ReactContextBaseJavaModule
{
    /**
     * Holds the result of the reflective feature query in getNotch; only that branch writes it, so
     * otherwise it keeps its previous value.
     */
    public boolean ret = false;

    private ReactApplicationContext _reactContext = null;
    /**
     * Each constructor call overwrites this, so it points at the most recently built module and is
     * null until one exists.
     */
    private static Helper _instance = null;

    @Override
    public String getName() 
    {
        // JavaScript finds this module under this name, as NativeModules.Helper.
        return "Helper";
    }

    /**
     * Gives native code outside the bridge access to the module; callers get null if no module has
     * been constructed yet.
     */
    public static Helper getInstance() 
    {
        return _instance;
    }

    public Helper(ReactApplicationContext reactContext)
    {
        super(reactContext);
        _reactContext = reactContext;
        _instance = this;
    }

    public ReactContext getReactContext() 
    {
        return _reactContext;
    }

    /**
     * Asks Firebase for the instance ID asynchronously; the listener later sends the token through
     * successCallback2, or an empty string when the task fails or yields a null token.
     */
    @ReactMethod
    public void getPushToken(Callback successCallback, final Callback successCallback2) {
      FirebaseInstanceId.getInstance().getInstanceId()
              .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                  @Override
                  public void onComplete(Task<InstanceIdResult> task) {
                      if (!task.isSuccessful()) {
                          // A failed task has no result to read, so the empty string is sent
                          // before getResult is reached.
                          successCallback2.invoke("");
                          return;
                      }

                      // Get new Instance ID token
                      String token = task.getResult().getToken();

                      if(token == null) {
                          successCallback2.invoke("");
                      }else {
                          successCallback2.invoke(token);
                      }
                  }
              });
    }

    /**
     * True makes the window resize around the soft keyboard, false pans the content instead; both
     * request a hidden keyboard state when the window is entered.
     */
    @ReactMethod
    public void keypadCompression(final Boolean _isCompress)
    {
    	final MainActivity activity = MainActivity.getInstance();
    	// Bridge methods run off the UI thread, so the window change is posted to the activity's
    	// UI thread.
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(_isCompress)
				{
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
				else
				{
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
			}
		});
    }

    @ReactMethod
    public void appsflyerEvent(String eventName, String json) {
        // The event is sent only when the AF_KEY string resource is non-empty; the json argument
        // goes in as the single value under the key deviceId.
        if(!_reactContext.getResources().getString(R.string.AF_KEY).equals("")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("deviceId", json);
            AppsFlyerLib.getInstance().trackEvent(_reactContext, eventName, eventValue);
        }
    }

    /**
     * Picks a different cutout probe for each manufacturer and sends one boolean to the callback;
     * any other manufacturer falls back to hasNotchScreen. A probe that fails is logged or counted
     * as no cutout, and the callback is still invoked.
     */
    @ReactMethod
    public void getNotch(Callback callback){
    	String MANUFACTURER = Build.MANUFACTURER;

		boolean hasNotch = false;

		final MainActivity activity = MainActivity.getInstance();
	     if ("vivo".equalsIgnoreCase(MANUFACTURER)){
	    	 try {
	             // The feature class exists only on that vendor's builds, so it is loaded by name;
	             // a missing class or method is caught below and leaves hasNotch false.
	             Class<?> clz = _reactContext.getClassLoader().loadClass("android.util.FtFeature");
	             Method get = clz.getMethod("isFeatureSupport", int.class);

	             // isFeatureSupport is invoked as a static method, so the Class object passed as
	             // receiver is ignored; VIVO_NOTCH selects the feature queried.
	             ret = (boolean) get.invoke(clz, VIVO_NOTCH);
	             if (ret) {
	            	 hasNotch = true;
	             } else {
	            	 hasNotch = false;
	             }
	         } catch (ClassNotFoundException e) {
	        	 hasNotch = false;
	             Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
	         } catch (NoSuchMethodException e) {
	        	 hasNotch = false;
	             Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
	         } catch (Exception e) {
	        	 hasNotch = false;
	             Log.e("Notch", "hasNotchAtVivo Exception");
	         }
	     }else if("xiaomi".equalsIgnoreCase(MANUFACTURER)){
	    	 String deviceName = Build.MODEL;

	    	 // getInt returns 0 when the property is unset or unreadable. If the property isn't 1,
	    	 // a model name containing "MI 9" still counts, e.g. a model string "MI 9 SE" matches.
	    	 if(getInt("ro.miui.notch",activity) == 1){
	    		hasNotch = true;
	    		Log.e("Notch", "mi1");
	    	 }else if (deviceName.indexOf("MI 9") != -1){
	    		 hasNotch = true;
	    		 Log.e("Notch", "mi9");
	    	 }else{
	    		 hasNotch = false;
	    		 Log.e("Notch", "mi0");
	    	 }

	     }else if("samsung".equalsIgnoreCase(MANUFACTURER)){
	    	 // The mere presence of the framework string resource config_mainBuiltInDisplayCutout
	    	 // counts as a cutout; getIdentifier returns 0 when the resource is absent.
	    	 int resourceId = _reactContext.getResources().getIdentifier("config_mainBuiltInDisplayCutout","string", "android");
	      	 if(resourceId > 0){
	      		hasNotch = true;
	      	 }else{
	      		hasNotch = false;
	      	 }
	    } else {
	    	if (hasNotchScreen(activity)) {
	    		hasNotch = true;
	    	}
	    }
	     callback.invoke(hasNotch);
    }

    public static boolean hasNotchScreen(Activity activity)
	{
	    // Short-circuit OR: hasNotchAtOPPO runs only when hasNotchAtHuawei returns false.
	    return hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity);
	}

	public static final int VIVO_FILLET = 0x00000008;
	public static final int VIVO_NOTCH = 0x00000020;
    /**
     * Calls hasNotchInScreen by reflection. Because the return sits in finally, every throwable,
     * including ones not caught above, ends in false.
     */
    public static boolean hasNotchAtHuawei(Context context)
    {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class <?>HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
	 * 判断是否为OPPO的刘海屏或水滴屏，用包管理器获取系统特性的方式判断
	 */
	public static boolean hasNotchAtOPPO(Context context) {
		// hasSystemFeature returns false when the system doesn't declare this feature name, so
		// other devices get false.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Reads an integer system property through SystemProperties.getInt by reflection, with 0 as
	 * the default. Any reflection failure prints the stack trace and also returns 0, so callers
	 * can't tell an unset property from a failed read.
	 */
	public static int getInt(String key, Activity ctx) {
		try {
			ClassLoader cl = ctx.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			//参数类型
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = int.class;
			Method get = SystemProperties.getMethod("getInt", typeArgs);
			//参数
			Object[] valueArgs = new Object[2];
			valueArgs[0] = key;
			valueArgs[1] = 0;
			// The method is static, so reflection ignores the Class passed as receiver; the boxed
			// Integer result is unboxed on return.
			return (Integer) get.invoke(SystemProperties, valueArgs);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return 0;
    }

    @ReactMethod
    public void getResourcesPath(String destPath, Callback errorCallback,Callback successCallback)
    {
    	// When "cricket.zip" is a single file, destPath names the file written rather than a
    	// folder; the same string is passed back on success.
    	if(CopyAssets(_reactContext, "cricket.zip", destPath))
    	{
    		successCallback.invoke(destPath);
    	}
    	else
    	{
    		// Any copy failure arrives here as false, including an asset that doesn't exist,
    		// because open then throws.
    		errorCallback.invoke(false);
    	}
    }

    @ReactMethod
    public void mergeApk(String apkPath) {
    }

    @ReactMethod
    public void pushToCurrentAppSetting()
    {
    	// Opens the system settings page for this app; FLAG_ACTIVITY_NEW_TASK is required because
    	// the activity is started from a context that isn't an activity.
    	Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and above use the application-details action with a package: URI; older levels
		// name the settings component explicitly and pass the package as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", _reactContext.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", _reactContext.getPackageName());
		}
		_reactContext.startActivity(localIntent);
    }

    @ReactMethod
    public void isAllowReceiveNotifiction(Callback callback)
    {
    	// isNotificationEnabled queries AppOpsManager, which exists from API 19, so older levels
    	// always report true.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			callback.invoke(isNotificationEnabled());
		} else
		{
			callback.invoke(true);
		}
    }

    @ReactMethod
    public void gotoStore(String pkg, final Callback errorCallback,final Callback successCallback)
    {
        final MainActivity activity = MainActivity.getInstance();
		// Error code 6000 is returned at once when the store helper isn't initialised. Otherwise
		// the PlayCallback given to onPlay later delivers either an error code or the package name
		// and referrer.
		if(!activity.getGooglePlayHelper().isInit)
		{
			errorCallback.invoke(6000);
			return;
		}
		
    	activity.getGooglePlayHelper().onPlay(pkg, new PlayCallback() {
			
			@Override
			public void onError(int code) {
				errorCallback.invoke(code);
			}
			
			@Override
			public void onCallback(String packageName, String referrer) {
				successCallback.invoke(packageName,referrer);
			}
		});
    }

    @ReactMethod
	public void getRealPathFromUri(String contentUri, Promise promise) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(contentUri);
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = _reactContext.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			promise.resolve(cursor.getString(column_index));
		} catch (Exception e) {
			promise.reject("-1000", e.getMessage());
		} finally {
			// The cursor is closed in finally, so it is released whether the promise resolves or
			// rejects.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
    
    @ReactMethod
    public void shareToWhatsapp(String path, String message, boolean isGif) 
    {
    	Uri uri = null;
    	if(isGif)
    	{
    		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();  
    	     StrictMode.setVmPolicy(builder.build());  
    	    uri = Uri.parse("file://" + path);  
    	}
    	else
    	{
    		uri = getImageContentUri(path);
    	}
    	
    	
    	Intent whatsappIntent = new Intent();
    	whatsappIntent.setAction(Intent.ACTION_SEND);
    	whatsappIntent.setPackage("com.whatsapp");
    	whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
    	// A null uri means the watermark insert failed, so only the text is sent, as text/plain.
    	if(uri != null) {
    		whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
    		if(isGif)
    			whatsappIntent.setType("image/gif");
    		else {
				whatsappIntent.setType("image/jpeg");
			}
    	}
    	else {
			whatsappIntent.setType("text/plain");
		}
    	
    	// The read-permission flag lets the receiving app open the content URI; the new-task flag
    	// is required to start an activity from the application context.
    	whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	try{
    		// If the target package isn't installed, the launch throws ActivityNotFoundException,
    		// which is only logged; JavaScript gets no result either way.
    		_reactContext.startActivity(whatsappIntent);
    	}
    	 catch (ActivityNotFoundException ex)
    	{
    		 Log.e("shareToWhatsapp","Kindly install whatsapp first");
	    }
    }
    
    /**
     * AssetManager.list returns entries for a directory and an empty array for a plain file, so an
     * empty list takes the stream-copy branch and a non-empty one recurses. E.g. if the asset dir
     * "cricket.zip" holds "a.db", targetDir is created as a folder and the copy goes to
     * targetDir/a.db. Any exception returns false.
     */
    private boolean CopyAssets(ReactApplicationContext context, String assetDir, String targetDir) {
        AssetManager assetManager = context.getAssets();
    	try {

    		String[] files = assetManager.list(assetDir);
            int length = files.length;
            if (length > 0) {
            	File fileOrDirectory = new File(targetDir);
                // Creates targetDir and any missing parents before the recursive call writes a
                // child into it.
                fileOrDirectory.mkdirs();

                // only the first entry of a directory is copied
                if (files.length > 0) {
                    return CopyAssets(context, assetDir+"/"+files[0], targetDir+"/"+files[0]);
                }
                return false;
            } else {
                InputStream inputStream = assetManager.open(assetDir);

                // Overwrites any existing file at targetDir. If the parent folder doesn't exist,
                // the constructor throws and the method returns false.
                FileOutputStream fo = new FileOutputStream(new File(targetDir));
                
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((read = inputStream.read(buffer)) != -1) {
                  fo.write(buffer, 0, read);
                }

                fo.flush();
                inputStream.close();
                fo.close();
            }
    		return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    
    /**
     * Uses reflection because checkOpNoThrow and OP_POST_NOTIFICATION are not public API. Returns
     * true only when the mode equals MODE_ALLOWED, and any reflection failure yields false.
     */
    private boolean isNotificationEnabled() {
		String CHECK_OP_NO_THROW = "checkOpNoThrow";
		String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

		AppOpsManager mAppOps = (AppOpsManager) _reactContext.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = _reactContext.getApplicationInfo();
		String pkg = _reactContext.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class<?> appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
					String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

			// Reading a static field ignores the object passed to get, so Integer.class only fills
			// that argument.
			int value = (int) opPostNotificationValue.get(Integer.class);
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Decodes the file and adds the watermark drawable through ImageUtil, then inserts the result
     * into the shared image store. Returns the new content URI, or null when insertImage returns
     * null.
     */
    public Uri getImageContentUri(String path) { // path 是图片的绝对路径
    	Bitmap src = BitmapFactory.decodeFile(path);
    	Bitmap water = BitmapFactory.decodeResource(_reactContext.getResources(), R.drawable.watermark);
    	Bitmap res = ImageUtil.createWaterMaskLeftTop(_reactContext, src, water);
        String urlString = MediaStore.Images.Media.insertImage(_reactContext.getContentResolver(),
        		res, null, null);
        if (urlString == null) return null;
        return Uri.parse(urlString);
    }

    @ReactMethod
    public void getPushParams(Callback callback)
    {
    	callback.invoke(Config.getPushParams());
    	// The push parameters are handed out once: after the callback receives them they are reset
    	// to an empty string, so the next call gets that value.
    	Config.setPushParams("");
    }

    @ReactMethod
    public void getExtensioneferrer(Callback callback)
    {
    	callback.invoke(Config.getExtensioneferrer());
    }

    @ReactMethod
    public void setSlippingType(int value)
    {
    	Config.setSlippingType(value);
    }
     
     @ReactMethod
     public void hideFloatBet() 
     {
    	// Calling stopService when the service isn't running does nothing.
    	Intent serviceIntent = new Intent(_reactContext, BetFxService.class);
        _reactContext.stopService(serviceIntent);
     }

   @ReactMethod
     public void showFloatBet(String bet) {
       // android版本是否低于6.0
       boolean isBelowM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
       // 获取是否有悬浮窗权限
       boolean canDrawOverlays =
               Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                       ? Settings.canDrawOverlays(_reactContext)
                       : true;
        if (isBelowM){
            Intent intent = new Intent(_reactContext, BetFxService.class);
            Bundle bundle = new Bundle();
            bundle.putString("api", bet);
            intent.putExtras(bundle);
            _reactContext.startService(intent);
        }else if (canDrawOverlays) {
            // 有悬浮窗权限开启服务
            Intent serviceIntent = new Intent(_reactContext, BetFxService.class);
            Bundle bundle = new Bundle();
            bundle.putString("api", bet);
            serviceIntent.putExtras(bundle);
            _reactContext.startService(serviceIntent);
        } else {
            // 没有悬浮窗权限,提示开启权限
            // 申请权限
            Intent intent =
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + _reactContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Toast.makeText(_reactContext, "Allow Permission for Popup Window", Toast.LENGTH_SHORT).show();
            _reactContext.startActivity(intent);
        }
    }

    @ReactMethod
    public void hideSplashScreen()
    {
	    try {
			// Dismisses the splash early; clearing the static field also leaves the delayed task
			// in showSplashScreen nothing to dismiss.
			if( _mSplashDialog != null ) {
				_mSplashDialog.dismiss();
				_mSplashDialog = null;
			}
		}
		catch( Exception e )
		{
		    // do nothing
		}
    }

    /**
     * Non-null means a splash dialog is currently showing; only the three splash methods read or
     * write it.
     */
    private static Dialog _mSplashDialog;
    /**
     * Shows a non-cancelable splash dialog over MainActivity and dismisses it after 2000 ms,
     * unless hideSplashScreen has already done so. A call made while a splash is showing returns
     * at once, so at most one exists. It must run on a thread with a Looper, normally the main
     * thread, because new Handler() binds to the calling thread's looper; otherwise the exception
     * is swallowed.
     */
    public static void showSplashScreen()
    {
        try
        {
            if( _mSplashDialog != null ) 
        	{
	            return;
	        }

	        final MainActivity activity = MainActivity.getInstance();

	        Dialog splashDialog = new Dialog(activity, R.style.SplashScreen);
	        splashDialog.setContentView(R.layout.splashscreen);
	        splashDialog.setCancelable(false);

	        splashDialog.show();
	        _mSplashDialog = splashDialog;

	        final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() 
	        {
	            public void run() 
	            {
	                if( _mSplashDialog != null ) 
	                {
	                    _mSplashDialog.dismiss();
	                    _mSplashDialog = null;
	                }
	            }
	        }, 2000);
        }
        catch( Exception e )
        {
            // do nothing
        }
    }

    @ReactMethod
    public void isFloatBet(Callback cb)
    {
      // Passes the result of BetFxService.isShowView() straight to the callback.
      cb.invoke(BetFxService.isShowView());
    }

     @ReactMethod
  	public void setUserToken(String token)
  	{
  		Config.setToken(token);
  	}

    /**
     * Maps a file or content URI to a File. For a file URI, the decoded path is looked up in the
     * external image store; if rows match, the last row's DATA replaces the path, and its _ID
     * builds a content URI that is only printed. Other schemes return null.
     */
    public File getFileByUri(Uri uri) 
    {
        String path = null;
        if ("file".equals(uri.getScheme())) 
        {
            path = uri.getEncodedPath();
            if (path != null) 
            {
                path = Uri.decode(path);
                ContentResolver cr = _reactContext.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                // The selection "(_data=?)" binds the path as an argument, so characters in the
                // path need no escaping.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { path }, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) 
                {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                // index stays 0 when no row matched the path.
                if (index == 0) 
                {
                //do nothing
                } 
                else 
                {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            // Even without a store match, the decoded path from the URI itself is returned as a
            // File.
            if (path != null) 
            {
                return new File(path);
            }
        } 
        else if ("content".equals(uri.getScheme())) 
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = _reactContext.getContentResolver().query(uri, proj, null, null, null);
            // A provider that returns a null cursor yields null instead of a crash.
            if (cursor == null) return null;
            // With no row, path stays null and no file is returned.
            if (cursor.moveToFirst()) {

                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();

            return path == null ? null : new File(path);
        }
        return null;
    }
}
