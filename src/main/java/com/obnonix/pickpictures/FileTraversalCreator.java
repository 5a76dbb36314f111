/*
 * Parcelable creator that rebuilds a FileTraversal by reading the folder name and then the list of
 * image paths. This read order must match the order in which a FileTraversal is written to the
 * parcel.
 */
package com.obnonix.pickpictures;

import android.os.Parcel;
import android.os.Parcelable;

class FileTraversalCreator implements Parcelable.Creator<FileTraversal> {

	@Override
	public FileTraversal createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	public FileTraversal[] createArray(int size) {
		return new FileTraversal[size];
	}

	public FileTraversal readFromParcel(Parcel source) {
		FileTraversal t = new FileTraversal();
		t.folderName = source.readString();
		t.imagePaths = source.readArrayList(FileTraversal.class.getClassLoader());

		return t;
	}

	@Override
	public FileTraversal[] newArray(int size) {
		return createArray(size);
	}

}
