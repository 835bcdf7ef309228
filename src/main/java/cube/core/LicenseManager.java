/*
 * Loads, parses, caches and refreshes an application license kept in one process-wide instance.
 * License bytes come from the file given by CubePrefs.getLicenseFile() or, if that file is
 * missing, from a matching app asset; they are Base64-decoded and decrypted, then parsed as JSON
 * when the text starts with "{", as XML when it starts with "<", and otherwise read again raw,
 * decrypted and parsed as XML. Parsed values go into the instance fields, and loaded becomes true
 * only when a parse runs to its end. checkLicenseUpdate asks a license server for a newer copy,
 * saves and reloads it, and reports the outcome to registered listeners, while needsUpdate and
 * isLicenseValidForApp decide when a refresh is due and whether the loaded license matches the
 * configured app id. loadLicense should run first, because it stores the Context and CubeConfig
 * that the later calls read.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import cube.service.CubeConfig;
import cube.service.CubeError;
import cube.service.CubeErrorCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseManager {
	private static final String TAG = "LicenseService";
	
	/**
	 * Age, in milliseconds, that the last recorded update may reach before needsUpdate asks for a
	 * refresh: 360000 ms is six minutes.
	 */
	private static final long CHECK_INTERVAL_MS = 360000L;

	/**
	 * Name searched for among the app's assets by FileMessageUtil.findAssetName when no license
	 * file exists in storage.
	 */
	private static String LICENSE_FILE_NAME = "cube.license";

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * object.
	 */
	private static volatile LicenseManager instance = null;

	/**
	 * Stored by loadLicense and later read by checkLicenseUpdate and saveLicense, so it is null
	 * until a license load has run.
	 */
	private Context context = null;
    /**
     * Stored by loadLicense or setConfig. needsUpdate and isLicenseValidForApp dereference it
     * without a check, so it must be set before they are called.
     */
    private CubeConfig config = null;
	/**
	 * Receives the result of every checkLicenseUpdate and updateLicense call, notified in
	 * insertion order.
	 */
	private ArrayList<OperationCallback> listeners = new ArrayList<OperationCallback>();
    /**
     * Cleared at the start of every load and save, and set to true only by a parse that completes,
     * so it tells whether the current fields come from a good license.
     */
    private boolean loaded = false;

	/**
	 * @brief 配置版本
	 */
	private String configVersion = "2.0";

	/**
	 * @brief 应用密钥
	 */
	private String appKey;

	/**
	 * @brief 应用标识
	 */
	private String appId;

	/**
	 * @brief 起始帐号
	 */
	private long beginNumber;

	/**
	 * @brief 终止帐号
	 */
	private long endNumber;

	/**
	 * @brief 起始日期
	 */
	private long beginDate;

	/**
	 * @brief 结束日期
	 */
	private long endDate;

	/**
	 * @brief Cube服务器
	 */
	private CubeServer cubeServer;

    /**
     * @brief CubeHttp服务器
     */
    private CubeHttpServer cubeHttpServer;

	/**
	 * @brief 会议信息
	 */
	private Conference2 conference;

    /**
     * @brief Cube备份服务器
     */
    private CubeServer backupServer;

    /**
     * @brief CubeHttp备份服务器
     */
    private CubeHttpServer backupHttpServer;

    /**
     * @brief 备份会议信息
     */
    private Conference2 backupConference;

	/**
	 * @brief NAT服务器地址
	 */
	private List <IceServer> iceServers;

	/**
	 * @brief 权限列表
	 */
	private List<Permission> permissions;

	/**
	 * @brief 公司信息
	 */
	private Company company;

	/**
	 * @brief 版本信息
	 */
	private String version = "2.5";

	/**
	 * @brief 授权文件创建时间
	 */
	private long createTime;

	/**
	 * @brief 授权文件最后一次更新时间
	 */
	private long updateTime;


    /**
     * Holds the raw license text after a successful JSON parse, or the text built by toJson. Once
     * it is non-null, toJson returns it unchanged.
     */
    private String cachedJson;


	/**
	 * Double-checked locking: the class lock is taken only while no instance exists yet, and the
	 * second null test stops two threads that both passed the first test from each creating one.
	 */
	public static LicenseManager getInstance() {
		if (instance == null) {
			synchronized (LicenseManager.class) {
				if (instance == null) {
					Logger2.debug(TAG, "CubeLicense:new");
					instance = new LicenseManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Null and already registered callbacks (as judged by equals) are ignored, so each callback
	 * hears each event once.
	 */
	public void addListener(OperationCallback listener) { //关注一下回调的时间
		if (listener == null) {
			return;
		}

		if (listeners.contains(listener)) {
			return;
		}

		listeners.add(listener);
	}

	/**
	 * Null is ignored. Otherwise the first equal entry is removed, and a callback that was never
	 * added changes nothing.
	 */
	public void removeListener(OperationCallback listener) {
		if (listener == null) {
            return;
        }

		listeners.remove(listener);
	}

	public String getAppKey() {
		return appKey;
	}

	protected void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	protected void setAppId(String appId) {
		this.appId = appId;
	}

	public long getBeginNumber() {
		return beginNumber;
	}

	protected void setBeginNumber(long beginNumber) {
		this.beginNumber = beginNumber;
	}

	public long getEndNumber() {
		return endNumber;
	}

	protected void setEndNumber(long endNumber) {
		this.endNumber = endNumber;
	}

	public long getBeginDate() {
		return beginDate;
	}

	protected void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	protected void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public CubeServer getCubeServer() {
		return cubeServer;
	}

	protected void setCubeServer(CubeServer cubeServer) {
		this.cubeServer = cubeServer;
	}

    public CubeHttpServer getCubeHttpServer() {
        return cubeHttpServer;
    }

    protected void setCubeHttpServer(CubeHttpServer cubeHttpServer) {
        this.cubeHttpServer = cubeHttpServer;
    }

    protected void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public List<IceServer> getIceServers() {
		return iceServers;
	}

	protected void setIceServers(List<IceServer> iceServers) {
		this.iceServers = iceServers;
	}

	public Conference2 getConference() {
		return conference;
	}

	protected void setConference(Conference2 conference) {
		this.conference = conference;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	protected void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	public Company getCompany() {
		return company;
	}

	protected void setCompany(Company company) {
		this.company = company;
	}

	public String getVersion() {
		return version;
	}

	protected void setVersion(String version) {
		this.version = version;
	}

	public long getCreateTime() {
		return createTime;
	}

	protected void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public CubeServer getBackupServer() {
		return backupServer;
	}

	protected void setBackupServer(CubeServer backupServer) {
		this.backupServer = backupServer;
	}

	public CubeHttpServer getBackupHttpServer() {
		return backupHttpServer;
	}

	protected void setBackupHttpServer(CubeHttpServer backupHttpServer) {
		this.backupHttpServer = backupHttpServer;
	}

	public Conference2 getBackupConference() {
		return backupConference;
	}

	protected void setBackupConference(Conference2 backupConference) {
		this.backupConference = backupConference;
	}

	/**
	 * Builds the token by appending the value of FileMessageUtil.hash(appKey) directly after
	 * appId, with no separator.
	 */
	public String getAppToken() {
		String hash = FileMessageUtil.hash(appKey);
		return appId + hash;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Replaces the config used by the update checks without reloading the license.
	 */
	public void setConfig(CubeConfig config) {
		this.config = config;
	}

	/**
	 * Clears loaded, overwrites the license file with the string's bytes, then reloads through
	 * loadLicense with the stored context and config. The string must therefore be in the Base64,
	 * encrypted form that readLicenseFile decodes. Callers check isLoaded afterwards to learn
	 * whether it parsed.
	 */
	private void saveLicense(String jsonString) {
		Logger2.debug(TAG, "saveLicense-");
		loaded = false;
		File file = CubePrefs.getLicenseFile();
		writeLicenseFile(jsonString.getBytes(), file);
		loadLicense(context, config);
	}

	/**
	 * Reads and decrypts the stored license, then picks a parser from the first character of the
	 * decrypted text. If no license can be read, every field keeps its previous value and loaded
	 * stays false.
	 */
	public void loadLicense(Context context, CubeConfig config) {
		loaded = false;
		this.context = context;
		this.config = config;
		// Null here means neither a stored file nor a matching asset could be read.
		byte[] licenseBytes = readLicenseFile(context);
		if (licenseBytes != null) {
			String licenseContent = new String(licenseBytes);
			// Logs only the length, not the license content.
			Logger2.debug("LicenseService", "=====liscence=====" + licenseContent.length());
			if (licenseContent != null) {
				// The decrypted text is tested first: "{" selects the JSON parser and "<" the XML
				// parser, which reads the same bytes through a stream.
				if (licenseContent.startsWith("{")) { //json格式的license文件兼容新的然后授权文件，text有大括号
					parseJsonLicense(licenseContent);
				} else if (licenseContent.startsWith("<")) {
					InputStream is = toInputStream(licenseBytes);
					parseXmlLicense(context, is);
				} else {
					// Any other first character sends the code back to the source, which is read
					// again without the Base64 step, decrypted and parsed as XML.
					InputStream is = toInputStream(readEncryptedLicense(context));
					parseXmlLicense(context, is);
				}
			}
		} else { //未获取到授权文件
			loaded = false;
		}
	}

	/**
	 * Copies each key only when it is present, so a missing key leaves its field's previous value,
	 * while each nested object that is present replaces its field with a new instance. A
	 * JSONException from bad syntax or a wrong value type is logged and leaves loaded false, but
	 * fields assigned before the failing key keep their new values.
	 */
	private void parseJsonLicense(String jsonStr){
		try {
			JSONObject Jobject = new JSONObject(jsonStr);
			if (Jobject.has("ConfigVersion")) {
				configVersion = Jobject.getString("ConfigVersion");
			}
			if (Jobject.has("AppKey")) {
				appKey = Jobject.getString("AppKey");
			}
			if (Jobject.has("AppId")) {
				appId = Jobject.getString("AppId");
			}
			if (Jobject.has("BeginNumber")) {
				beginNumber = Jobject.getLong("BeginNumber");
			}
			if (Jobject.has("EndNumber")) {
				endNumber = Jobject.getLong("EndNumber");
			}
			if (Jobject.has("BeginDate")) {
				beginDate = Jobject.getLong("BeginDate");
			}
			if (Jobject.has("EndDate")) {
				endDate = Jobject.getLong("EndDate");
			}


			// A new CubeServer is built from IP, Host, TCPPort and HTTPPort. A port that is absent
			// stays 0.
			if (Jobject.has("CubeServer")) {
				cubeServer = new CubeServer();
				JSONObject o =Jobject.getJSONObject("CubeServer");
				if (o.has("IP")) {
					cubeServer.ip =o.getString("IP");
				}
				if (o.has("Host")) {
					cubeServer.host =o.getString("Host");
				}
				if (o.has("TCPPort")) {
					cubeServer.tcpPort =o.getInt("TCPPort");
				}
				if (o.has("HTTPPort")) {
					cubeServer.httpPort =o.getInt("HTTPPort");
				}
			}

			// The HTTP server entry takes the same keys, plus SSLPort in place of TCPPort.
			if (Jobject.has("CubeHttpServer")) {
				cubeHttpServer = new CubeHttpServer();
				JSONObject o = Jobject.getJSONObject("CubeHttpServer");
				if (o.has("IP")) {
					cubeHttpServer.ip =o.getString("IP");
				}
				if (o.has("Host")) {
					cubeHttpServer.host=o.getString("Host");
				}
				if (o.has("HTTPPort")) {
					cubeHttpServer.httpPort=o.getInt("HTTPPort");
				}
				if (o.has("SSLPort")) {
					cubeHttpServer.sslPort=o.getInt("SSLPort");
				}
			}

			if (Jobject.has("Conference")) {
				conference = new Conference2();
				JSONObject o=Jobject.getJSONObject("Conference");
				if (o.has("HTTPCapture")) {
					conference.httpCapture=o.getString("HTTPCapture");
				}
				if (o.has("SSLCapture")) {
					conference.sslCapture=o.getString("SSLCapture");
				}
			}

			// Each entry must spell a Permission constant name exactly. For example, "VIDEO" maps
			// to VIDEO, while any other string makes valueOf throw IllegalArgumentException, which
			// the JSONException handler does not catch.
			if (Jobject.has("Permissions")) {
				permissions = new ArrayList<>();
				JSONArray o = Jobject.getJSONArray("Permissions");
				for(int i = 0 ; i<o.length();i++){
					permissions.add(Permission.valueOf(o.getString(i)));
				}
			}
			// The whole list is replaced. Each array element becomes one IceServer, and fields
			// whose keys are absent stay null or 0.
			if (Jobject.has("ICEServers")) {
				iceServers = new ArrayList<>();
				JSONArray o = Jobject.getJSONArray("ICEServers");
				for(int i =0 ;i<o.length();i++){
					IceServer iceServer = new IceServer();
					JSONObject j = o.getJSONObject(i);
					if (j.has("IP")) {
						iceServer.ip = j.getString("IP");
					}
					if (j.has("Host")) {
						iceServer.host = j.getString("Host");
					}
					if (j.has("Port")) {
						iceServer.port = j.getInt("Port");
					}
					if (j.has("Username")) {
						iceServer.username =j.getString("Username");
					}
					if (j.has("Password")) {
						iceServer.password = j.getString("Password");
					}
					iceServers.add(iceServer);
				}
			}
			if (Jobject.has("Company")) {
				company =new Company();
				JSONObject o = Jobject.getJSONObject("Company");
				if (o.has("Name")) {
					company.name = o.getString("Name");
				}
				if (o.has("Website")) {
					company.website = o.getString("Website");
				}
			}

			if (Jobject.has("Version")) {
				version = Jobject.getString("Version");
			}
			if (Jobject.has("CreateTime")) {
				createTime =  Jobject.getLong("CreateTime");
			}
			if (Jobject.has("UpdateTime")) {
				updateTime = Jobject.getLong("UpdateTime");
			}
			// Remembered only after every key has parsed, so toJson returns the license text
			// exactly as received.
			cachedJson = jsonStr;
			loaded = true;
		} catch (JSONException e) {
            Logger2.warn(TAG, "" + e.getMessage());
		}
	}

    /**
     * Walks the document with a pull parser and fills fields as start tags are met. Host and Port
     * appear under several parents, so each one is routed by the flag or non-null object of the
     * parent that is open. For example, <CubeServer><Host>h</Host><Port>9</Port></CubeServer> sets
     * cubeServer.host to h and tcpPort to 9. A null stream leaves loaded false.
     */
    private void parseXmlLicense(Context context, InputStream is) {
        XmlPullParser parser = Xml.newPullParser();

        try {
            if(is == null){
                loaded = false;
                return;
            }
            parser.setInput(is, "UTF-8");
            IceServer iceServer = null;
            // 标记当前位于哪个父节点内，用于区分同名的 Host/Port 子节点
            boolean isCubeServer = false;
			boolean isServer = false;
			boolean isFileServer = false;
            int event = parser.getEventType();
            // Both lists are reset before the walk, so an XML license replaces earlier entries
            // instead of adding to them.
            iceServers = new ArrayList <IceServer>();
            permissions = new ArrayList <Permission>();

            while (event != XmlPullParser.END_DOCUMENT) {
                // The value is null for text events, and every comparison calls equals on the
                // literal, so a null tag matches nothing.
                String tag = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG: {
                        if ("CubeLicense".equals(tag)) {
                            // The configuration version is read from the first attribute of the
                            // CubeLicense start tag, whatever that attribute is called.
                            configVersion = parser.getAttributeValue(0);
                        }
                        if ("AppKey".equals(tag)) {
                            appKey = parser.nextText();
                        }
                        if ("AppId".equals(tag)) {
                            appId = parser.nextText();
                        }
                        if ("BeginNumber".equals(tag)) {
                            // The element text must be a decimal number, because Long.valueOf
                            // throws NumberFormatException otherwise, and only
                            // XmlPullParserException and IOException are caught below.
                            beginNumber = Long.valueOf(parser.nextText());
                        }
                        if ("EndNumber".equals(tag)) {
                            endNumber = Long.valueOf(parser.nextText());
                        }
                        if ("BeginDate".equals(tag)) {
                            beginDate = Long.valueOf(parser.nextText());
                        }
                        if ("EndDate".equals(tag)) {
                            endDate = Long.valueOf(parser.nextText());
                        }
                        // Opens the CubeServer scope and starts a new object, and the matching end
                        // tag clears the flag.
                        if ("CubeServer".equals(tag)) {
                            isCubeServer = true;
                            cubeServer = new CubeServer();
                        }
                        if ("Host".equals(tag) && isCubeServer) {
                            cubeServer.host = parser.nextText();
                        }
                        if ("Port".equals(tag) && isCubeServer) {
                            cubeServer.tcpPort = Integer.valueOf(parser.nextText());
                        }
                        // A new IceServer receives the Host, Port, Username and Password that
                        // follow. The end tag appends it to the list and clears it, so later Host
                        // or Port elements do not reach it.
                        if ("ICEServer".equals(tag)) {
                            iceServer = new IceServer();
                        }
                        if ("Host".equals(tag) && iceServer != null) {
                            iceServer.host = parser.nextText();
                        }
                        if ("Port".equals(tag) && iceServer != null) {
                            iceServer.port = Integer.valueOf(parser.nextText());
                        }
                        if ("Username".equals(tag) && iceServer != null) {
                            iceServer.username = parser.nextText();
                        }
                        if ("Password".equals(tag) && iceServer != null) {
                            iceServer.password = parser.nextText();
                        }
                        if ("Permission".equals(tag)) {
                            permissions.add(Permission.valueOf(parser.nextText()));
                        }
						// WbServer creates the HTTP server object that the Host and Port inside
						// FileServer fill. A FileServer element without an earlier WbServer would
						// meet a null object.
						if("WbServer".equals(tag)){
							cubeHttpServer = new CubeHttpServer();
						}
						if("Server".equals(tag)){
							isServer = true;
						}
						// A Port inside Server sets the HTTP port of the CubeServer object, so a
						// CubeServer element must appear before any Server element.
						if("Port".equals(tag) && isServer){
							cubeServer.httpPort = Integer.valueOf(parser.nextText());
						}
						if("FileServer".equals(tag)){
							isFileServer = true;
						}
						if("Host".equals(tag) && isFileServer){
							cubeHttpServer.host = parser.nextText();
						}
						if("Port".equals(tag) && isFileServer){
							cubeHttpServer.httpPort = Integer.valueOf(parser.nextText());
						}
						if("Conference".equals(tag)){
							conference = new Conference2();
						}
						// Only the plain capture address is read from XML, so sslCapture stays
						// null for XML licenses.
						if("Capture".equals(tag) && conference != null){
							conference.httpCapture = parser.nextText();
						}
                        if ("Company".equals(tag)) {
                            company = new Company();
                        }
                        if ("Name".equals(tag) && company != null) {
                            company.name = parser.nextText();
                        }
                        if ("Website".equals(tag) && company != null) {
                            company.website = parser.nextText();
                        }
                        if ("Version".equals(tag)) {
                            version = parser.nextText();
                        }
                        break;
                    }
                    // Closing a parent element clears its flag, so same-named children that come
                    // later are not routed to it.
                    case XmlPullParser.END_TAG:
                        if ("CubeServer".equals(tag)) {
                            isCubeServer = false;
                        }
                        if ("ICEServer".equals(tag)) {
                            iceServers.add(iceServer);
                            iceServer = null;
                        }
						if("Server".equals(tag)){
							isServer = false;
						}
						if("FileServer".equals(tag)){
							isFileServer = false;
						}

                        break;

                    default:
                        break;
                }
                // nextText has already moved the parser to the end tag of each element it read, so
                // next() moves on to the following event.
                event = parser.next();
            }
            // Set only once END_DOCUMENT is reached, so a parse that throws partway leaves loaded
            // false.
            loaded = true;
        } catch (XmlPullParserException e) {
            Logger2.debug("授权损坏文件！", e);
        } catch (IOException e) {
            Logger2.debug("授权损坏文件！", e);
        }

    }

	/**
	 * Prefers the license file in storage, otherwise the named asset. The bytes are Base64-decoded
	 * and then decrypted with CipherHelper. Any exception while opening or reading returns null
	 * before the decryption step.
	 */
	private static final byte[] readLicenseFile(Context context) {
		byte[] bytes=null;
		try {
			File file = CubePrefs.getLicenseFile();
			if (file != null && file.exists()) {
				InputStream is = new FileInputStream(file);
				bytes = readBase64Bytes(is);
			} else {
				//check license file name
				String name = FileMessageUtil.findAssetName(context, LICENSE_FILE_NAME);
				// With no asset of that name, null is returned and the engine goes on without a
				// license.
				if (name == null) {
					Logger2.debug("LicenseService", "没有找到授权文件！引擎将连接到默认服务器～");
					return bytes;
				}
				InputStream is = context.getAssets().open(name);
				bytes = readBase64Bytes(is);
			}
		}catch (Exception e){
			Logger2.debug("LicenseService", "没有找到授权文件！引擎将连接到默认服务器～");
			return bytes;
		}
		// Decryption runs only after a successful read, and loadLicense inspects this result for a
		// leading "{" or "<".
		bytes = CipherHelper.getInstance().decrypt(bytes, "<license-key>".getBytes());

		return bytes;
	}

	/**
	 * Reads from the same sources as readLicenseFile but skips Base64 decoding, for content stored
	 * as raw encrypted bytes. Any failure, including a missing asset, returns null.
	 */
	private static final byte[] readEncryptedLicense(Context context) {
		byte[] bytes;
		//读取授权文件
		try {
			File file = CubePrefs.getLicenseFile();
			if (file.exists()) {
				InputStream is = new FileInputStream(file);
				bytes = readAllBytes(is);
			} else {
				//check license file name
				String name = FileMessageUtil.findAssetName(context, LICENSE_FILE_NAME);
				InputStream is = context.getAssets().open(name);
				bytes = readAllBytes(is);
			}
		} catch (Exception e) {
			Logger2.debug("LicenseService", "没有找到授权文件！引擎将连接到默认服务器～");
			return null;
		}

		bytes = CipherHelper.getInstance().decrypt(bytes, "<license-key>".getBytes());

		return bytes;
	}

	private static final InputStream toInputStream(byte[] array) {
		return new ByteArrayInputStream(array);
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and then decodes the whole buffer as Base64.
	 * The loop stops when read returns -1.
	 */
	private static final byte[] readBase64Bytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer, 0, 1024)) > 0) {
			baos.write(buffer, 0, len);
		}
		return Base64.decode(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns the bytes unchanged.
	 */
	private static final byte[] readAllBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer, 0, 1024)) > 0) {
			baos.write(buffer, 0, len);
		}
		return baos.toByteArray();
	}

	/**
	 * Replaces the file's content rather than appending to it. Errors are logged and swallowed, so
	 * saveLicense still reloads whatever the file then holds.
	 */
	private static void writeLicenseFile(byte[] bytes, File file) {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bytes);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			Logger2.warn("LicenseService", "saveLicense===>:" + e.getMessage());
		} catch (IOException e) {
			Logger2.warn("LicenseService", "saveLicense===>:" + e.getMessage());
		}
	}

	/**
	 * Returns the cached text when there is one; otherwise builds JSON from the fields and caches
	 * it. The primary and backup server, HTTP server and conference objects are read without null
	 * checks, so all six must be set before the first call that builds.
	 */
	public String toJson() {
		if(cachedJson == null) {
			JSONObject json = new JSONObject();
			try {
				json.put("ConfigVersion", configVersion);
				json.put("AppKey", appKey);
				json.put("AppId", appId);
				json.put("BeginNumber", beginNumber);
				json.put("EndNumber", endNumber);
				json.put("BeginDate", beginDate);
				json.put("EndDate", endDate);
				// Cube
				JSONObject cub = new JSONObject();
				cub.put("Host", cubeServer.host);
				cub.put("TCPPort", cubeServer.tcpPort);
				cub.put("HTTPPort", cubeServer.httpPort);
				json.put("CubeServer", cub);
				//CubeHttp
				JSONObject cubHttp = new JSONObject();
				cubHttp.put("Host", cubeHttpServer.host);
				cubHttp.put("SSLPort", cubeHttpServer.sslPort);
				cubHttp.put("HTTPPort", cubeHttpServer.httpPort);
				json.put("CubeHttpServer", cubHttp);
				//Conference
				JSONObject con= new JSONObject();
				con.put("HTTPCapture",conference.httpCapture);
				con.put("SSLCapture",conference.sslCapture);
				json.put("Conference", con);
				//Backup Cube
				JSONObject backupcub = new JSONObject();
				backupcub.put("Host", backupServer.host);
				backupcub.put("TCPPort", backupServer.tcpPort);
				backupcub.put("HTTPPort", backupServer.httpPort);
				json.put("BackupServer", backupcub);
				//Backup CubeHttp
				JSONObject backupCubHttp = new JSONObject();
				backupCubHttp.put("Host", backupHttpServer.host);
				backupCubHttp.put("SSLPort", backupHttpServer.sslPort);
				backupCubHttp.put("HTTPPort", backupHttpServer.httpPort);
				json.put("BackupHttpServer", backupCubHttp);
				//Backup Conference
				JSONObject backupCon= new JSONObject();
				backupCon.put("HTTPCapture",backupConference.httpCapture);
				backupCon.put("SSLCapture",backupConference.sslCapture);
				json.put("BackupConference", backupCon);


				//Ice
				if (iceServers != null && iceServers.size() > 0) {
					JSONArray iceServerArray = new JSONArray();
					for (int i = 0; i < iceServers.size(); i++) {
						JSONObject obj = new JSONObject();
						obj.put("Host", iceServers.get(i).getHost());
						obj.put("Port", iceServers.get(i).getPort());
						obj.put("Username", iceServers.get(i).getUsername());
						obj.put("Password", iceServers.get(i).getPassword());
						iceServerArray.put(obj);
					}
					if (iceServerArray.length() > 0) {
						json.put("IceServers", iceServerArray);
					}

				}
				//权限
				if(permissions != null && permissions.size() > 0){
					JSONArray permissionArray = new JSONArray();
					for(int i = 0;i<permissions.size();i++){
						permissionArray.put(permissions.get(i));
					}
					if (permissionArray.length() > 0) {
						json.put("Permissions", permissionArray);
					}
				}
				//company
				if (company != null) {
					JSONObject cp = new JSONObject();
					cp.put("Name", company.name);
					cp.put("Website", company.website);
					json.put("Company", cp);
				}
				//version
				json.put("Version", version);

				json.put("CreateTime", createTime);

				json.put("updateTime", updateTime);
			} catch (JSONException e) {

				// Keys added before the failure stay in the object, and that partial text is still
				// cached below.
				Logger2.debug(e);
			}
			cachedJson = json.toString();
		}
		return cachedJson;
	}

	/**
	 * Synchronized, so two update checks cannot build their requests at the same time, although
	 * the replies arrive later through the callback. When the network is down, every listener gets
	 * NetworkNotReachable and no request is sent.
	 */
	public synchronized void checkLicenseUpdate(String tokenParam) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (listeners.size() > 0) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onFailed(new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
				}
			}
			return;
		}

		HashMap <String, String> map = new HashMap <String, String>();
		String token = null;
		String licenseServer = CubePrefs.getLicenseServer();
		// A token passed in takes priority, then the token stored in CubePrefs.
		if (tokenParam != null) {
			token = tokenParam;
		}
		if (token == null) {
			token = CubePrefs.getLicenseToken();
		}
		// Without a token, the request identifies the app by key and id, preferring the config's
		// values over the license's, and goes to /v2/license on the stored server host over plain
		// http.
		if (token == null) {
			if (instance.getVersion() != null) {
				map.put("version", instance.getVersion());
			}

			map.put("appkey", (config != null) && config.getAppKey() != null ? config.getAppKey() : this.getAppKey());
			map.put("appid", (config != null) && config.getAppId() != null ? config.getAppId() : this.getAppId());
			Logger2.debug(TAG, "appid:" + ((config != null) && config.getAppId() != null ? config.getAppId() : this.getAppId())
                    + " = version:" + this.getVersion());
			licenseServer = "http://" + CubePrefs.getServerHost() + "/v2/license";
		} else {
			map.put("token", token);
			if (this.getVersion() != null) {
				map.put("version", "2.5");
				// Sends the license's UpdateTime only when an update time has already been
				// recorded locally; otherwise it sends "0". For example, on a device that has
				// never updated, lastUpdateTime is 0.
				map.put("lastUpdateTime", String.valueOf(CubePrefs.getLicenseUpdateTime() != 0 ? this.getUpdateTime() : 0));
			}
			map.put("appid", (config != null) && config.getAppId() != null? config.getAppId() : this.getAppId());
            if ((config != null) && !TextUtils.isEmpty(config.getLicenseServer())) {
                licenseServer = config.getLicenseServer();
                CubePrefs.setLicenseServer(licenseServer);
            }
		}

		// Every request, with or without a token, carries the platform parameter.
		map.put("platform", "android");
		Logger2.debug(TAG, "licenseServer:"+licenseServer+" params:" + map.keySet().toString());
		Logger2.debug(TAG, "update:license==>:" + licenseServer);
		HttpRequest request = new HttpRequest(licenseServer, HttpRequest.METHOD);
		request.putAllParams(map);
		request.setCallback(new HttpCallback() {
			@Override
			public void onStart(long requestID) {

			}

			@Override
			public void onProgress(long requestID) {
			}

			@Override
			public void onResponse(long requestID, HttpResponse response) {
				Logger2.debug(TAG, "==" + response.getMessage());
				// Only HTTP 200 is examined, so for any other status that reaches this method no
				// listener is called.
				if (response.getStatusCode() == 200) {
					try {

						JSONObject authObject = new JSONObject(response.getBody());
						Logger2.debug("dev", "json:" + authObject);
						int state = 0;

						String license = null;

						// 放宽对返回的格式的要求
						JSONObject stateObj = null;
						// The server may send state as an object holding code or as a plain
						// number, and the object form is detected by the word code in its string
						// form. The order of lookup is state.code, then a top-level code, then
						// state itself, else 0: {"state":{"code":200}} gives 200, {"code":201}
						// gives 201 and {"state":301} gives 301.
						if (authObject.has("state") && authObject.getString("state").contains("code")) {
							stateObj = authObject.getJSONObject("state");
						}

						state = stateObj != null ? stateObj.getInt("code") : authObject.has("code") ? authObject.getInt("code")
                                : authObject.has("state") ? authObject.getInt("state") : 0;

						Logger2.debug(TAG, "===>:state:" + state + " = appId:"
                                + (authObject.has("appid") ? authObject.getString("appid") : null)
                                + " = version:" + (authObject.has("version") ? authObject.getString("version") : null)
						);

						// 200 means a new license is included, either under data.license or at the
						// top level.
						if (state == 200) {

							if (authObject.has("data") && authObject.getJSONObject("data").has("license")) {
								license = authObject.getJSONObject("data").getString("license");
							} else if (authObject.has("license")) {
								license = authObject.getString("license");
							}

							if (license != null) {
								// The update time is recorded even if the new license fails to
								// parse, but listeners get onSucceed with the instance only when
								// it loaded. Otherwise none is notified.
								saveLicense(license);
								CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());

								if (LicenseManager.this.isLoaded() && listeners.size() > 0) {
									for (int i = 0; i < listeners.size(); i++) {
										listeners.get(i).onSucceed(LicenseManager.this.instance);
									}
								}
							} else {
								Logger2.warn(TAG, "checkLicenseUpdate onResponseErrored===>:license:null");
							}
						} else if (state == 201 || state == 301) {
							Logger2.warn(TAG, "license is up to date!");
							if (LicenseManager.this.isLicenseValidForApp()) {
								CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());

                                if (listeners.size() > 0) {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onSucceed(null);
                                    }
                                }
							}
						} else {
							if (LicenseManager.this.isLicenseValidForApp()) {
								CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());
								if (listeners.size() > 0) {
									for (int i = 0; i < listeners.size(); i++) {
										listeners.get(i).onSucceed(null);
									}
								}
							} else {
                                if (listeners.size() > 0) {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onFailed(new CubeError(state, "state error"));
                                    }
                                }
                                Logger2.warn(TAG, "checkLicenseUpdate state===>:license:null");
                            }
						}
					} catch (JSONException e) {
						Logger2.warn(TAG, "checkLicenseUpdate JSONException===>:" + e.getMessage());
						if (LicenseManager.this.isLicenseValidForApp()) {
							CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());

                            if (listeners.size() > 0) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onSucceed(null);
                                }
                            }
                        } else {
							if (listeners.size() > 0) {
								for (int i = 0; i < listeners.size(); i++) {
									listeners.get(i).onFailed(new CubeError(0, e.getMessage()));
								}
							}
						}
					}
				}
			}
			@Override
			public void onFailure(long requestID, HttpRequest request, Exception error) {
				Logger2.warn(TAG, "checkLicenseUpdate onResponseErrored===>2:" + request.getResponseCode() + (error != null?error.getMessage():null));

				if (LicenseManager.this.isLicenseValidForApp()) {

					CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());
					Logger2.debug(TAG, "isNotUpdateLicenseOnServerDown");

					if(listeners.size() > 0){
						for(int i = 0;i < listeners.size(); i++){
							listeners.get(i).onSucceed(null);
						}
					}

				} else {
                    if (listeners.size() > 0) {
                        CubeError cubeError;
                        if (request.getResponseCode() == 500) {
                            cubeError = new CubeError(CubeErrorCode.LicenseServerError.getCode(), "LicenseServerError");
                        }else{
                            cubeError = new CubeError(CubeErrorCode.LicenseUpdateError.getCode(), "LicenseUpdateError");
                        }
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onFailed(cubeError);
                        }
                    }
                }
			}

			@Override
			public void onFinish(long requestID) {
				Logger2.debug(TAG, "onFinish:" + requestID);
			}
		});

		// Sends the request and returns at once, and all results reach listeners through the
		// callback above.
		HttpHelper.getAsync(request);
	}

	/**
	 * Applies license content from the caller, in the same encoded form the file holds, then
	 * reports success with the instance or failure with code 0, depending on isLicenseValidForApp
	 * after the reload.
	 */
	public void updateLicense(String content) {
        Logger2.debug(TAG, "updateLicense");
        saveLicense(content);
		if (LicenseManager.this.isLicenseValidForApp()) {
			CubePrefs.setLicenseUpdateTime(ServerClock.currentTime());
			if (listeners.size() > 0) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onSucceed(LicenseManager.this.instance);
				}
			}
		} else {
			if (listeners.size() > 0) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onFailed(new CubeError(0, "license action error"));
				}
			}
			Logger2.warn(TAG, "LicenseUpdate state===>:license:null");
		}

	}

	/**
	 * Expired means a loaded license whose begin and end dates do not include the current server
	 * time. For example, with beginDate 1000 and endDate 2000, a time of 2500 returns true. An
	 * unloaded license is never reported as expired. The dates are compared directly with
	 * ServerClock.currentTime(), so they must use the same unit.
	 */
	public boolean isCertificateExpired() {
		syncServerTime();
		if(isLoaded() && (ServerClock.currentTime() < getBeginDate() ||ServerClock.currentTime() > getEndDate())){
			Logger2.warn(TAG,"过期证书");
			return true;
		}
		return false;
	}

	public boolean needsUpdate() {
		// When the config turns off license updates, a refresh is needed only if no license is
		// loaded.
		if (!config.isUpdateLicense()) {
			return !isLoaded();
		}
		// Otherwise a refresh is needed when nothing is loaded, no update time is recorded, the
		// last update is more than six minutes old, or the license's app id differs from the
		// config's. For example, 400000 ms after the last update, 400000 > 360000 gives true.
		if(!isLoaded() || ServerClock.currentTime() - CubePrefs.getLicenseUpdateTime() > CHECK_INTERVAL_MS || CubePrefs.getLicenseUpdateTime() == 0 ||
                (getAppId() != null && config.getAppId() != null && !getAppId().equals(config.getAppId()))) {
			return true;
		}
		return false;
	}

	/**
	 * True only when a license is loaded, an update time is recorded, and both app ids are
	 * non-null and equal, so a null id on either side gives false.
	 */
	public boolean isLicenseValidForApp() {
		if(isLoaded() && CubePrefs.getLicenseUpdateTime() != 0 && getAppId() != null && config.getAppId() != null && getAppId().equals(config.getAppId())) {
			return true;
		}
		return false;
	}

	/**
	 * Schedules a task that fetches the server time and stores its offset from the device clock.
	 * For example, a server time of 1000500 against a device time of 1000000 stores 500. A fetched
	 * value of 0 or less leaves the stored offset unchanged.
	 */
	public synchronized void syncServerTime() {
		TaskScheduler.execute(new Runnable() {
			@Override
			public void run() {
				long time = ServerClock.fetchServerTime();
				if(time > 0){
                    long offsetTime = time - System.currentTimeMillis();
                    Logger2.debug(TAG, "offsetTime:" + offsetTime + " time:" + time);
                    CubePrefs.setOffsetTime(offsetTime);
                }

			}

		});

	}

	/**
	 * Server address with separate TCP and HTTP ports. The parsers above fill its fields directly.
	 */
	public static class CubeServer {
		/**
		 * @brief ip
		 */
		protected String ip;
		/**
		 * @brief 域名
		 */
		protected String host;
		/**
		 * @brief 端口
		 */
		protected int tcpPort;

		/**
		 * @brief 端口
		 */
		protected int httpPort;

		public CubeServer(){
		}

		public CubeServer(String ip, String host, int tcpPort, int httpPort) {
			this.ip = ip;
			this.host = host;
			this.tcpPort = tcpPort;
			this.httpPort = httpPort;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public void setTcpPort(int tcpPort) {
			this.tcpPort = tcpPort;
		}
		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setHttpPort(int httpPort) {
			this.httpPort = httpPort;
		}

		public int getTcpPort() { return tcpPort;}
		public int getHttpPort() { return httpPort;}
	}


	/**
	 * HTTP server address with plain and SSL ports. The XML parser fills only host and httpPort.
	 */
	public static class CubeHttpServer {
		/**
		 * @brief ip
		 */
		protected String ip;
		/**
		 * @brief 域名
		 */
		protected String host;
		/**
		 * @brief 端口
		 */
		protected int httpPort;

		/**
		 * @brief https端口
		 */
		protected int sslPort;

		public CubeHttpServer(){
		}

		public CubeHttpServer(String ip, String host, int httpPort, int sslPort) {
			this.ip = ip;
			this.host = host;
			this.httpPort = httpPort;
			this.sslPort = sslPort;
		}

		public String getIp() {
			return ip;
		}

		protected void setIp(String ip) {
			this.ip = ip;
		}


		public String getHost() {
			return host;
		}

		protected void setHost(String host) {
			this.host = host;
		}

		public int getHttpPort() {
			return httpPort;
		}

		protected void setHttpPort(int httpPort) {
			this.httpPort = httpPort;
		}

		public int getSslPort() {
			return sslPort;
		}

		protected void setSslPort(int sslPort) {
			this.sslPort = sslPort;
		}
	}

	/**
	 * Pair of capture addresses, plain and SSL. The JSON parser can set both, the XML parser only
	 * httpCapture.
	 */
	public static class Conference2 {
		/**
		 * @brief http地址
		 */
		protected String httpCapture;

		/**
		 * @brief https地址
		 */
		protected String sslCapture;

		public Conference2(){
		}

		public Conference2(String httpCapture, String sslCapture) {
			this.httpCapture = httpCapture;
			this.sslCapture = sslCapture;
		}

		public String getHttpCapture() {
			return httpCapture;
		}

		protected void setHttpCapture(String httpCapture) {
			this.httpCapture = httpCapture;
		}

		public String getSslCapture() {
			return sslCapture;
		}

		protected void setSslCapture(String sslCapture) {
			this.sslCapture = sslCapture;
		}
	}

	/**
	 * One ICE server entry, with its address, port and optional credentials.
	 */
	public static class IceServer {
		/**
		 * @brief ip
		 */
		protected String ip;
		/**
		 * @brief 域名
		 */
		protected String host;
		/**
		 * @brief 端口
		 */
		protected int port;
		/**
		 * @brief 用户名
		 */
		protected String username;
		/**
		 * @brief 密码
		 */
		protected String password;

		public IceServer(){
		}

		public IceServer(String ip, String host, int port, String username, String password) {
			this.ip = ip;
			this.host = host;
			this.port = port;
			this.username = username;
			this.password = password;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getHost() {
			return host;
		}

		protected void setHost(String host) {
			this.host = host;
		}

		public int getPort() {
			return port;
		}

		protected void setPort(int port) {
			this.port = port;
		}

		protected void setUsername(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		protected void setPassword(String password) {
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		/**
		 * Shows host, port, username and password, but not ip.
		 */
		@Override
		public String toString() {
			return "ICEServer{" +
					"host='" + host + '\'' +
					", port=" + port +
					", username='" + username + '\'' +
					", password='" + password + '\'' +
					'}';
		}
	}

	/**
	 * Company name and website, taken from the license's Company element or key.
	 */
	public static class Company {
		/**
		 * 公司名称
		 */
		protected String name;
		/**
		 * 公司官网
		 */
		protected String website;

		public Company(){
		}

		public Company(String name, String website) {
			this.name = name;
			this.website = website;
		}

		public String getName() {
			return name;
		}

		protected void setName(String name) {
			this.name = name;
		}

		public String getWebsite() {
			return website;
		}

		protected void setWebsite(String website) {
			this.website = website;
		}
	}

	/**
	 * Both parsers map license strings to these constants with valueOf, so a license must use
	 * these exact names.
	 */
	public static enum Permission {
		/**
		 * 消息
		 */
		MESSAGE,
		/**
		 * 语音
		 */
		AUDIO,
		/**
		 * 视频
		 */
		VIDEO,
		/**
		 * 白板
		 */
		WHITEBOARD,
		/**
		 * 群组
		 */
		GROUP,
		/**
		 * 多人会议
		 */
		CONFERENCE,
		/**
		 * 直播
		 */
		LIVE
	}

}
