/*
 * Carries one album photo: its album id and the paths to the full-size image and its thumbnail.
 */
package com.telbevio.xpshop.entity_new;

public class MerchantPhoto {
	private int AlbumId;
	private String OriginalPath;
	private String ThumbnailsPath;
	public int getAlbumId() {
		return AlbumId;
	}

	public void setAlbumId(int albumId) {
		// The fields start with a capital letter, so a lowercase parameter does not shadow them
		// and no this. prefix is needed.
		AlbumId = albumId;
	}

	public String getOriginalPath() {
		return OriginalPath;
	}

	public void setOriginalPath(String originalPath) {
		OriginalPath = originalPath;
	}

	public String getThumbnailsPath() {
		return ThumbnailsPath;
	}

	public void setThumbnailsPath(String thumbnailsPath) {
		ThumbnailsPath = thumbnailsPath;
	}
}
