package com.selmemex.schoolpayment.utils.download;

/**
 * Declares no checked exceptions, so I/O errors must come back as false.
 */
public interface DownloadStrage {

	/**
	 * Downloads a resource to the given file.
	 *
	 * @return true if the download succeeded
	 */
	boolean downloadFile(String resourceUrl, String outputAbsoluteFilePath);

	long getDownloadSize();

	long getFileSize();

	void stop();
}
