/*
 * Holds one reply's headers, content type, status code and body text as a serializable value.
 * getBody and getMessage return the same field, and so do getCode and getStatusCode.
 */
package cube.core;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpResponse implements Serializable {
	private static final long serialVersionUID = 1877234646552064027L;

	private Map<String, List<String>> headers;
	private String contentType;
	private int statusCode;
	private String message;
	/**
	 * The constructor does not take this value; it stays null until setUrl is called.
	 */
	private String url;

	public HttpResponse(Map<String, List<String>> headers, String contentType, int statusCode, String message) {
		this.headers = headers;
		this.contentType = contentType;
		this.statusCode = statusCode;
		this.message = message;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getBody() {
		return message;
	}

	public int getCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
