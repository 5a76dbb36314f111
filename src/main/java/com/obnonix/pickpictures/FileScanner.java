/*
 * Asks the media store for the file path of every external image, newest modified first, and
 * groups the paths by parent folder. Folders come out in the order of their newest image, and each
 * folder keeps its paths in that same order.
 */
package com.obnonix.pickpictures;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the folders that hold images, through the media store.
 */
public class FileScanner {

	final Context context;

	public FileScanner(Context context) {
		this.context = context;
	}

	/**
	 * One entry per folder, newest image first; a folder appears only with an image in it.
	 */
	public List<FileTraversal> listImageFolders() {
		List<FileTraversal> folders = new ArrayList<FileTraversal>();
		// Keyed by the full folder path, so two folders with the same name in different places
		// stay apart.
		Map<String, FileTraversal> byFolder = new HashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor == null) {
			return folders;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File folder = new File(path).getParentFile();
			FileTraversal traversal = byFolder.get(folder.getPath());
			if (traversal == null) {
				traversal = new FileTraversal();
				traversal.folderName = folder.getName();
				byFolder.put(folder.getPath(), traversal);
				// Added when first seen, so the list order follows the date ordering of the query.
				folders.add(traversal);
			}
			traversal.imagePaths.add(path);
		}
		cursor.close();
		return folders;
	}
}
