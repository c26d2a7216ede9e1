package com.luck.picture.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in part of PictureSelector 2.x (no registry serves its support-library build): gives the
 * camera app a content Uri through which it writes the photo file PictureSelectorActivity made in
 * this app's cache. Manifest: authorities "<package>.pictureprovider", exported false,
 * grantUriPermissions true.
 */
public class PictureFileProvider extends ContentProvider {

   static Uri uriFor(Context context, File file) {
      return Uri.parse("content://" + context.getPackageName() + ".pictureprovider/" + file.getName());
   }

   @Override
   public boolean onCreate() {
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      File file = new File(PictureSelectorActivity.photoDir(getContext()), uri.getLastPathSegment());
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
   }

   @Override
   public String getType(Uri uri) {
      return "image/jpeg";
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}
