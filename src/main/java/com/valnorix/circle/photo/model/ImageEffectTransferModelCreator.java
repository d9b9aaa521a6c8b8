/*
 * Parcelable.Creator that rebuilds an ImageEffectTransferModel from a Parcel field by field and
 * builds typed arrays of it.
 */
package com.valnorix.circle.photo.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建ImageEffectTransferModel
 */
final class ImageEffectTransferModelCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ImageEffectTransferModel readFromParcel(Parcel in) {
		ImageEffectTransferModel model = new ImageEffectTransferModel();

		// Parcels carry no field tags, so these reads must match the write order exactly: two
		// Uris, the file name, then three Serializable objects; any mismatch misreads every later
		// field.
		model.imageUri = in.readParcelable(Uri.class.getClassLoader());
		model.resultUri = in.readParcelable(Uri.class.getClassLoader());
		model.fileName = in.readString();
		model.filterItem = (PhotoItem) in.readSerializable();
		model.stampItem = (RemotePhotoItem) in.readSerializable();
		model.cropParams = (ImageCropParams) in.readSerializable();

		return model;
	}

	public ImageEffectTransferModel[] createArray(int size) {
		return new ImageEffectTransferModel[size];
	}
}
