/*
 * Transfer states of a file message, each with a numeric code. parse turns a code back into a
 * state by scanning all values, and returns None for any code it doesn't know, such as 9.
 */
package cube.service.message;

public enum FileMessageStatus {

	/**
	 * 无状态。
	 */
	None(0),

	/**
	 * 正在上传。
	 */
	Uploading(1),

	/**
	 * 正在下载。
	 */
	Downloading(2),

	/**
	 * (上传/下载)失败。
	 */
	Failed(3),

	/**
	 * (上传/下载)成功。
	 */
	Succeed(4),

	/**
	 * 上传或下载暂停。
	 */
	Pause(5),

	;

	static public FileMessageStatus parse(int code) {
		FileMessageStatus[] codes = FileMessageStatus.values();
		for (FileMessageStatus f : codes) {
			if (f.getStatusCode() == code) {
				return f;
			}
		}
		return FileMessageStatus.None;
	}

	public int status;

	private FileMessageStatus(int status) {
		this.status = status;
	}

	public int getStatusCode() {
		return this.status;
	}

}
