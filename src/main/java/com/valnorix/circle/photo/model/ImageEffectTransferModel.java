/*
 * Holds one image edit's inputs and outputs as public fields so they can travel in an Intent or
 * Bundle as a single Parcelable. The Uris are written as Parcelables and the three model objects
 * through Java serialization, so the reading side must use the matching reads in the same order.
 */
package com.valnorix.circle.photo.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one image edit between the picker screens and the filter editor: the input image, the
 * saved result, the result's file name, the filter and stamp chosen, and the stamp's transform
 * (see ImageFilterSaveCallback for how cropParams is used).
 */
public class ImageEffectTransferModel implements Parcelable {
	/**
	 * A raw Parcelable.Creator, so unmarshalled values come back as Object and need a cast.
	 */
	public static final Parcelable.Creator CREATOR = new ImageEffectTransferModelCreator();

	public Uri imageUri;
	public Uri resultUri;
	public String fileName;
	public PhotoItem filterItem;
	public RemotePhotoItem stampItem;
	public ImageCropParams cropParams;

	public ImageEffectTransferModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order as ImageEffectTransferModelCreator.readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(imageUri, flags);
		dest.writeParcelable(resultUri, flags);
		dest.writeString(fileName);
		// writeSerializable accepts null fields, so an edit without a filter, stamp or crop still
		// writes.
		dest.writeSerializable(filterItem);
		dest.writeSerializable(stampItem);
		dest.writeSerializable(cropParams);
	}
}
