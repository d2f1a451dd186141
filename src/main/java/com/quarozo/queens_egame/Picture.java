/*
 * Lua asks for a picture through takePhoto or choosePhoto. Each records the callback id and
 * launches the camera or gallery on the UI thread, with request code 1 or 2. The host activity
 * must pass its results to onActivityResult. That method decodes the bitmap, writes it and answers
 * the stored id through the bridge.
 */
package com.quarozo.queens_egame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes or picks a photo for Lua. The picture is saved as a PNG in the app's files folder and Lua
 * gets its path, or "" when the request is cancelled, on the GL thread; the id is then released.
 */
public class Picture {
	static Cocos2dxActivity context;
	/**
	 * One id serves both kinds of request, so a second request made before the first is answered
	 * replaces it, and this class never answers or releases the first id.
	 */
	static int luaFunctionId;
	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}

	/**拍照*/
	public static void takePhoto(final int luaFunctionId) {
		start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1, luaFunctionId);
	}

	/**从相册选择*/
	public static void choosePhoto(final int luaFunctionId) {
		start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2, luaFunctionId);
	}

	private static void start(final Intent intent, final int requestCode, int luaFunctionId) {
		Picture.luaFunctionId = luaFunctionId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				context.startActivityForResult(intent, requestCode);
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = "";
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Request code 1 is the camera, which delivers its bitmap in the "data" extra; any
				// other code decodes the full image from the content URI the gallery returned.
				Bitmap bitmap = requestCode == 1 ? (Bitmap) data.getExtras().get("data")
						: BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
				// The name is fixed, so each new photo overwrites the previous file at the same
				// path.
				File file = new File(context.getFilesDir(), "photo.png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				path = file.getPath();
			} catch (IOException e) {
				// path stays "": Lua gets the same answer as on cancel.
			}
		}
		final String ret = path;
		// Copied into finals because the anonymous Runnable can only capture effectively final
		// locals.
		final int id = luaFunctionId;
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(id, ret);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(id);
			}
		});
	}
}
