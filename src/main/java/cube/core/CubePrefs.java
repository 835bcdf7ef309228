/*
 * Keeps the SDK's settings in one private SharedPreferences file and a few static in-memory
 * caches, and lays out the on-disk resource directories under the app's files folder. Every member
 * is static, and init must run first: each accessor checks isReady and otherwise returns a fixed
 * fallback (empty string, zero, false, a default codec or address) without touching storage.
 * Setters write through with commit, so each call writes synchronously and reports whether it
 * succeeded. Per-account values are keyed by appending the stored username taken from
 * getCredentials. ICE and relay server lists are parsed from JSON into shared static lists that
 * callers read directly.
 */
package cube.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import cube.service.CubeEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CubePrefs {

    /**
     * Null until init. isReady tests this field, so it also serves as the initialization flag for
     * the whole class.
     */
    private static SharedPreferences prefs = null;
    private static String prefsFileName = "Cube";

    /**
     * Names of the directories that createDirs makes under the resource path. The two suffix
     * strings below are also used as directory names, which gives folders such as resource/.tmp
     * and resource/.thumb.
     */
    private static String cacheDirName = "cube";
    private static String voiceDirName = "voice";
    private static String videoDirName = "video";
    private static String fileDirName = "file";
    private static String imageDirName = "image";
    private static String fileyunDirName = "fileyun";
    private static String wbDirName = "wb";
    private static String logDirName = "log";
    private static String tmpSuffix = ".tmp";
    private static String thumbSuffix = ".thumb";
    private static String licenseFileName = "cube.license";

    /**
     * Kept from init for getFilesDir, which both the default resource path and the license file
     * are built on.
     */
    private static Context appContext = null;

    private static String videoCodecKey = "video_codec";
    private static String audioCodecKey = "audio_codec";
    private static String videoIdKey = "video_id";

    private static String licenseServerKey = "license_server";

    private static String iceServerKey = "ice_server";
    /**
     * Filled only by parseIceServers. getIceServers hands out this same list object, so callers
     * see later updates and can also change its contents.
     */
    private static ArrayList<LicenseManager.IceServer> iceServers = new ArrayList<LicenseManager.IceServer>();

    /**
     * Filled by setRelayServers and emptied by clearRelayServers. Unlike the ICE list, it is not
     * backed by a stored preference.
     */
    private static ArrayList<LicenseManager.IceServer> relayServers = new ArrayList<LicenseManager.IceServer>();

    private static String usernameKey = "username";
    private static String passwordKey = "password";

    private static String nicknameKey = "nickname";
    /**
     * In-memory result of the last saveLogin call. It is not restored from storage, so after a
     * restart isLoggedIn falls back to checking the three stored keys.
     */
    private static boolean loginFlag = false;

    public static String resourcePathKey = "resource_path";
    private static String wbVersionKey = "wb_version";

    private static String transportProtocolKey = "transport_protocol";

    private static String isSupportSipKey = "is_support_sip";

    private static String crtPathKey = "crtPath";
    private static String keyPathKey = "keyPath";

    /**
     * Holds username, password and nickname at indexes 0, 1 and 2. clearLogin clears it and
     * getCredentials refills it lazily.
     */
    private static String[] cachedCredentials = null;

    /**
     * Init.
     * @param context
     */
    public static void init(Context context) {
        // Stored before prefs, so the context is already available once isReady turns true.
        appContext = context;
        // MODE_PRIVATE makes the preferences file readable by this app only.
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * Check if prefs is initialized.
     * @return
     */
    public static boolean isReady() {
        return null != prefs;
    }

    /**
     * Create directories.
     */
    private static void createDirs(File path) {
        if (!isReady()) {
            return;
        }

        // Each subdirectory is created only when it is missing. mkdirs also builds the parent
        // resource directory if it does not exist yet, and its boolean result is ignored.
        File imagePath = new File(path, imageDirName);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }

        File audioPath = new File(path, voiceDirName);
        if (!audioPath.exists()) {
            audioPath.mkdirs();
        }

        File videoPath = new File(path, videoDirName);
        if (!videoPath.exists()) {
            videoPath.mkdirs();
        }

        File filePath = new File(path, fileDirName);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        File fileyunPath = new File(path, fileyunDirName);
        if (!fileyunPath.exists()) {
            fileyunPath.mkdirs();
        }

        File wbPath = new File(path, wbDirName);
        if (!wbPath.exists()) {
            wbPath.mkdirs();
        }

        // The suffix constant serves as the directory name here, so temporary files live in a
        // folder named ".tmp" beside the others. getTmpDir builds the same path.
        File tmpPath = new File(path, tmpSuffix);
        if (!tmpPath.exists()) {
            tmpPath.mkdirs();
        }

        File thumbPath = new File(path, thumbSuffix);
        if (!thumbPath.exists()) {
            thumbPath.mkdirs();
        }
    }

    /**
     * Edit resource cache path.
     *
     * @param path
     */
    public static boolean setResourcePath(String path) {
        // Returns false without writing when init has not run. The new path, and the creation of
        // its subdirectories, take effect on the next getResourcePath call.
        return isReady() ? (prefs.edit().putString(resourcePathKey, path).commit()) : false;
    }

    /**
     * Get the path of cached resources.
     *
     * @return
     */
    public static String getResourcePath() {
        if (!isReady()) {
            return "";
        }

        // On first use the default path is stored, so later calls and other readers of
        // resourcePathKey find a saved value.
        if (null == prefs.getString(resourcePathKey, null)) {
            prefs.edit().putString(resourcePathKey, getDefaultResourcePath()).commit();
        }

        // The value is read back from storage rather than taken from the line above, so a path set
        // earlier by setResourcePath wins over the default. The createDirs call that follows runs
        // on every call, so the directory getters also recreate a deleted folder as a side effect.
        String resPath = prefs.getString(resourcePathKey, null);

        // Create directories.
        createDirs(new File(resPath));

        return resPath;
    }

    public static String getDefaultResourcePath() {
        if (!isReady()) {
            return "";
        }

        // The path is built from the app's internal files directory, for example files/cube, and
        // the folder is created if it is missing.
        File path = new File(appContext.getFilesDir().getAbsolutePath() + File.separator + cacheDirName);
        if (!path.exists()) {
            path.mkdirs();
        }

        return path.getAbsolutePath();
    }

    /**
     * Get voice path.
     * @return
     */
    public static String getVoiceDir() {
        // Goes through getResourcePath, so each call may store the default path and create the
        // subdirectories before the subfolder name is appended.
        return !isReady() ? "" : (getResourcePath() + File.separator + voiceDirName);
    }

    /**
     * Get video path.
     * @return
     */
    public static String getVideoDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + videoDirName);
    }

    /**
     * Get file path.
     * @return
     */
    public static String getFileDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + fileDirName);
    }

    /**
     * Get image path.
     * @return
     */
    public static String getImageDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + imageDirName);
    }

    public static String getFileyunDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + fileyunDirName);
    }

    public static String getWbDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + wbDirName);
    }

    /**
     * Get tmp path.
     * @return
     */
    public static String getTmpDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + tmpSuffix);
    }

    /**
     * Get thumb path.
     * @return
     */
    public static String getThumbDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + thumbSuffix);
    }

    /**
     * Get log path.
     * @return
     */
    public static String getLogDir() {
        return !isReady() ? "" : (getResourcePath() + File.separator + logDirName);
    }

    /**
     * Check if has logged in.
     * @return
     */
    public static boolean isLoggedIn() {
        if (!isReady()) {
            return false;
        }

        // Counts as logged in when either saveLogin succeeded in this process or a username,
        // password and nickname are all stored. After a successful save, saveLogin also writes a
        // nickname, so the third check holds.
        return loginFlag
                || (prefs.contains(usernameKey)
                && prefs.contains(passwordKey)
                && prefs.contains(nicknameKey));
    }

    /**
     * Save username, password and nickname.
     * @param username
     * @param password
     * @param nickname
     * @return
     */
    public static boolean saveLogin(String username, String password, String nickname) {
        // Username and password must both be non-null. Otherwise nothing is written and the
        // previous loginFlag is returned unchanged.
        if (isReady() && (null != username && null != password)) {
            // The two commits are separate writes. The && skips the password write when the
            // username commit fails, and the flag is true only if both succeed.
            loginFlag =
                    prefs.edit().putString(usernameKey, username).commit()
                            && prefs.edit().putString(passwordKey, password).commit();
            if (loginFlag) {
                // A null or empty nickname is replaced by the username. For example,
                // saveLogin("u1", "pw", "") stores nickname "u1".
                if (null != nickname && !"".equals(nickname)) {
                    prefs.edit().putString(nicknameKey, nickname).commit();
                } else {
                    prefs.edit().putString(nicknameKey, username).commit();
                }
            }
        }

        return loginFlag;
    }

    /**
     * Clear login info.
     */
    public static void clearLogin() {
        if (isReady()) {
            loginFlag = false;
            // Dropping the cache makes the next getCredentials reload from storage, which after
            // these removals yields empty strings.
            cachedCredentials = null;
            prefs.edit().remove(usernameKey).commit();
            prefs.edit().remove(passwordKey).commit();
            prefs.edit().remove(nicknameKey).commit();
        }
    }

    /**
     * Get username and password and nickname.
     * @return
     */
    public static String[] getCredentials() {
        if (!isReady()) {
            // Before init this returns whatever was cached earlier, which is null if the
            // credentials were never loaded.
            return cachedCredentials;
        }

        // The cache is reloaded when nothing is cached or the cached username or password is
        // empty. Once both are non-empty the array is reused, so values written later by saveLogin
        // or setNickname are not seen until clearLogin resets the cache.
        if (null == cachedCredentials || "".equals(cachedCredentials[0]) || "".equals(cachedCredentials[1])) {
            cachedCredentials = new String[3];
            cachedCredentials[0] = prefs.getString(usernameKey, "");
            cachedCredentials[1] = prefs.getString(passwordKey, "");
            cachedCredentials[2] = prefs.getString(nicknameKey, "");
        }

        // The shared array itself is returned, so a caller that writes into it changes the cache.
        return cachedCredentials;
    }

    /**
     * 在手机中缓存nickname
     * @param nickname
     */
    public static void setNickname(String nickname){
        // Null or empty nicknames are ignored, and the stored nickname stays unchanged.
        if(isReady()
                && !TextUtils.isEmpty(nickname)) {
            prefs.edit().putString(nicknameKey, nickname).commit();
        }
    }

    /**
     * Get白板文件版本号
     * @return
     */
    public static int getWbVersion() {
        return !isReady() ? 0 : (prefs.getInt(wbVersionKey, 0));
    }

    /**
     * 更新白板文件版本号
     * @param version
     * @return
     */
    public static boolean setWbVersion(int version) {
        return isReady() ? (prefs.edit().putInt(wbVersionKey, version).commit()) : false;
    }

    public static int getTransportProtocol(){
        // Defaults to 1 both before init and when nothing has been stored.
        return !isReady() ? 1 : prefs.getInt(transportProtocolKey, 1);
    }

    public static boolean setTransportProtocol(int protocol){
        return isReady() ? (prefs.edit().putInt(transportProtocolKey, protocol).commit()) : false;
    }

    public static boolean isSupportSip(){
        return !isReady() ? false : prefs.getBoolean(isSupportSipKey, false);
    }

    public static boolean setSupportSip(boolean isSupportSip){
        return isReady() ? (prefs.edit().putBoolean(isSupportSipKey, isSupportSip).commit()) : false;
    }

    /**
     * Generic boolean flags stored under the caller's own key. An unset key reads as false.
     */
    public static boolean isFlagSet(String key) {
        return !isReady() ? false : prefs.getBoolean(key, false);
    }

    public static boolean setFlag(String key, boolean flag) {
        return isReady() ? (prefs.edit().putBoolean(key, flag).commit()) : false;
    }

    public static boolean setString(String key, String value) {
        return isReady() ? (prefs.edit().putString(key, value).commit()) : false;
    }

    /**
     * 是否有外部存储
     * @return
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the license file.
     * @return
     */
    public static File getLicenseFile() {
        // Before init this returns a File with an empty path rather than null. After init it
        // points to cube.license in the app's files directory, whether or not that file exists.
        return !isReady() ? new File("") : new File(appContext.getFilesDir() + File.separator + licenseFileName);
    }

    /**
     * Get audio codec.
     * @return
     */
    public static String getAudioCodec() {
        // Falls back to "opus" both before init and when nothing is stored. getVideoCodec does the
        // same with "VP8".
        return !isReady() ? "opus" : prefs.getString(audioCodecKey, "opus");
    }

    /**
     * Set audio codec.
     * @param codec
     */
    public static void setAudioCodec(String codec) {
        if (isReady()) {
            prefs.edit().putString(audioCodecKey, codec).commit();
        }
    }

    /**
     * Get video codec.
     * @return
     */
    public static String getVideoCodec() {
        return !isReady() ? "VP8" : prefs.getString(videoCodecKey, "VP8");
    }

    /**
     * Set video codec.
     * @param codec
     */
    public static void setVideoCodec(String codec) {
        if (isReady()) {
            prefs.edit().putString(videoCodecKey, codec).commit();
        }
    }

    /**
     * Get video ID.
     * @return
     */
    public static int getVideoId() {
        return !isReady() ? 0 : prefs.getInt(videoIdKey, 0);
    }

    /**
     * Set video ID.
     * @param id
     */
    public static void setVideoId(int id) {
        if (isReady()) {
            prefs.edit().putInt(videoIdKey, id).commit();
        }
    }

    /**
     * Set license server.
     * @param server
     */
    public static void setLicenseServer(String server) {
        if (isReady()) {
            prefs.edit().putString(licenseServerKey, server).commit();
        }
    }

    /**
     * Get the license server.
     * @return
     */
    public static String getLicenseServer() {
        return !isReady() ? "http://" + getServerHost() + "/auth/license/get" : (prefs.getString(licenseServerKey, "http://" + getServerHost() + "/auth/license/get"));
    }

    /**
     * The host every default server address of the SDK points at (CubeConfig.getServerHost,
     * copied here at startup); this machine unless configured.
     */
    public static String getServerHost() {
        return !isReady() ? "127.0.0.1" : prefs.getString("server_host", "127.0.0.1");
    }

    public static void setServerHost(String host) {
        if (isReady() && null != host && host.length() > 0) {
            prefs.edit().putString("server_host", host).commit();
        }
    }

    /**
     * The HTTP port of the Cube server on that host (CubeConfig.getServerHttpPort, copied here at
     * startup) for the default file upload, progress and top-list addresses.
     */
    public static int getServerHttpPort() {
        return !isReady() ? 8001 : prefs.getInt("server_http_port", 8001);
    }

    public static void setServerHttpPort(int port) {
        if (isReady()) {
            prefs.edit().putInt("server_http_port", port).commit();
        }
    }

    /**
     * Clear license server.
     */
    public static void clearLicenseServer() {
        if (isReady()) {
            prefs.edit().remove(licenseServerKey).commit();
        }
    }

    /**
     * Set the path of crt file.
     * @param path
     */
    public static void setCrtPath(String path) {
        if (isReady()) {
            prefs.edit().putString(crtPathKey, path).commit();
        }
    }

    /**
     * Get path of crt file.
     */
    public static String getCrtPath() {
        return !isReady() ?  "" : (prefs.getString(crtPathKey, ""));
    }

    /**
     * Set the path of key file.
     * @param path
     */
    public static void setKeyPath(String path) {
        if (isReady()) {
            prefs.edit().putString(keyPathKey, path).commit();
        }
    }

    /**
     * Get path of key file.
     */
    public static String getKeyPath() {
        return !isReady() ? "" : (prefs.getString(keyPathKey, ""));
    }

    /**
     * Has certificates.
     * @return
     */
    public static boolean hasCertificates() {
        if (!isReady()) {
            return false;
        }

        File crtFile, keyFile;
        // True only when both paths are stored and both files exist on disk. A stored path whose
        // file was deleted counts as no certificate.
        if (null != prefs.getString(crtPathKey, null) && null != prefs.getString(keyPathKey, null)) {
            crtFile = new File(prefs.getString(crtPathKey, null));
            keyFile = new File(prefs.getString(keyPathKey, null));

            if (crtFile.exists() && keyFile.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Save location.
     *
     * @param json
     * @return
     */
    public static boolean setLocation(String json) {
        return !isReady() ? false : prefs.edit().putString("location", json).commit();
    }

    /**
     * Get location json.
     *
     * @return The json string of location.
     */
    public static String getLocation() {
        // The "{}" default lets callers parse an empty JSON object when no location was saved.
        return !isReady() ? "{}" : prefs.getString("location", "{}");
    }

    /**
     * Set current device ID or token.
     *
     * @param token
     * @return
     */
    public static boolean setToken(String token) {
        return !isReady() ? false : prefs.edit().putString("token", token).commit();
    }

    /**
     * Get token.
     *
     * @return The token of current device.
     */
    public static String getToken() {
        // Returns the same fixed default token both before init and when none was stored.
        return !isReady() ? "100001" : prefs.getString("token", "100001");
    }

    /**
     * Cache license token.
     *
     * @param token
     * @return
     */
    public static boolean setLicenseToken(String token) {
        // A null or empty token removes the entry, so getLicenseToken then returns null.
        return !isReady() ? false : ( TextUtils.isEmpty(token) ? prefs.edit().remove("license_token").commit() : prefs.edit().putString("license_token", token).commit());
    }

    /**
     * Get license token.
     *
     * @return The license token.
     */
    public static String getLicenseToken() {
        return !isReady() ? null : prefs.getString("license_token", null);
    }

    /**
     * Set device id.
     *
     * @param deviceId
     * @return
     */
    public static boolean setDeviceId(String deviceId) {
        // The key carries the stored username, so each account on the device keeps its own id. For
        // example, username u1 gives the key device_idu1, and with no username saved the bare key
        // is used.
        return !isReady() ? false : prefs.edit().putString("device_id" + getCredentials()[0], deviceId).commit();
    }

    /**
     * Get device id.
     *
     * @return The device id currently bound with the cube account.
     */
    public static String getDeviceId() {
        return !isReady() ? "" : prefs.getString("device_id" + getCredentials()[0], "");
    }

    /**
     * Save DB name.
     * @param name
     * @return
     */
    public static boolean setDbName(String name) {
        if (!isReady()) {
            return false;
        }

        // Normalizes the name so that "chat" and "chat.db" are both stored as "chat.db", and null
        // becomes "cube.db".
        if (null != name) {
            if (!name.endsWith(".db")) {
                name += ".db";
            }
        }
        else {
            name = "cube.db";
        }

        return prefs.edit().putString("db", name).commit();
    }

    /**
     * Get DB name.
     * @return
     */
    public static String getDbName() {
        // Once ready, an unset name reads as "cube.db", the same default that isDbNameChanged
        // compares against.
        return !isReady() ? "cube" : prefs.getString("db", "cube.db");
    }

    /**
     * Check if db name has changed.
     * @param name
     * @return
     */
    public static boolean isDbNameChanged(String name) {
        // Before init, any name is reported as changed.
        if (!isReady()) {
            return true;
        }

        // Applies the same normalization as setDbName, so isDbNameChanged("chat") returns false
        // after setDbName("chat.db").
        if (null != name) {
            if (!name.endsWith(".db")) {
                name += ".db";
            }
        }
        else {
            name = "cube.db";
        }

        return !prefs.getString("db", "cube.db").equals(name);
    }

    /**
     * Save license timestamp.
     * @return
     */
    public static boolean setLicenseUpdateTime(long timestamp) {
        return isReady() ? (prefs.edit().putLong("license_update_time", timestamp).commit()) : false;
    }

    /**
     * Get license timestamp.
     * @return
     */
    public static long getLicenseUpdateTime() {
        return !isReady() ? 0 : prefs.getLong("license_update_time", 0);
    }

    /**
     * Set ice servers.
     * @param json
     */
    public static void setIceServers(String json) {
        if (isReady()) {
            // The raw JSON is stored first and then parsed into the in-memory list. The stored
            // text is read back only by getIceServersJson, so after a restart the list stays empty
            // until this method is called again.
            prefs.edit().putString(iceServerKey, json).commit();
            parseIceServers(json);
        }
    }

    /**
     * Parse ice servers.
     * @param json
     */
    private static void parseIceServers(String json) {
        if (null == json) {
            return;
        }

        try {
            // The array is parsed before the list is cleared, so malformed JSON leaves the
            // previous servers in place. An error partway through the elements leaves only the
            // servers parsed so far.
            JSONArray array = new JSONArray(json);
            iceServers.clear();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (null == jsonObject) {
                    continue;
                }

                // Absent fields become null. This includes the port, which is boxed as an Integer,
                // so a missing "Port" passes null to the IceServer constructor.
                String ip = jsonObject.has("IP") ? jsonObject.getString("IP") : null;
                String host = jsonObject.has("Host") ? jsonObject.getString("Host") : null;
                String password = jsonObject.has("Password") ? jsonObject.getString("Password") : null;
                Integer port = jsonObject.has("Port") ? jsonObject.getInt("Port") : null;
                String username = jsonObject.has("Username") ? jsonObject.getString("Username") : null;

                LicenseManager.IceServer server = new LicenseManager.IceServer(ip, host, port, username, password);
                iceServers.add(server);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns ice servers.
     * @return
     */
    public static ArrayList<LicenseManager.IceServer> getIceServers() {
        // Once ready, this hands out the live shared list. Before init, each call returns a fresh
        // empty list.
        return !isReady() ? new ArrayList<LicenseManager.IceServer>() : iceServers;
    }

    /**
     * Get ice servers json.
     * @return
     */
    public static String getIceServersJson() {
        return !isReady() ? "" : prefs.getString(iceServerKey, "");
    }

    /**
     * Set relay servers.
     * @param json
     */
    public static void setRelayServers(String json) {
        // Unlike setIceServers, the JSON is not saved to preferences, so these servers exist only
        // in memory for the current process.
        if (!isReady() || null == json) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            // Uses the same parse-then-clear order as parseIceServers, so bad JSON keeps the old
            // relay list.
            relayServers.clear();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (null == jsonObject) {
                    continue;
                }

                String ip = jsonObject.has("IP") ? jsonObject.getString("IP") : null;
                String host = jsonObject.has("Host") ? jsonObject.getString("Host") : null;
                String password = jsonObject.has("Password") ? jsonObject.getString("Password") : null;
                Integer port = jsonObject.has("Port") ? jsonObject.getInt("Port") : null;
                String username = jsonObject.has("Username") ? jsonObject.getString("Username") : null;

                LicenseManager.IceServer server = new LicenseManager.IceServer(ip, host, port, username, password);
                relayServers.add(server);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Return relay servers.
     * @return
     */
    public static ArrayList<LicenseManager.IceServer> getRelayServers() {
        // There is no isReady check here, so the list can be read even before init.
        return relayServers;
    }

    public static void clearRelayServers() {
        relayServers.clear();
    }

    /**
     * Save tag.
     *
     * @param tag
     * @return
     */
    public static boolean setTag(String tag) {
        // A null tag is rejected without writing.
        return !isReady() || null == tag ? false : prefs.edit().putString("tag", tag).commit();
    }

    /**
     * Get tag.
     * @return The tag of current device.
     */
    public static String getTag() {
        return !isReady() ? "" : prefs.getString("tag", "");
    }

    /**
     * Save local ip whenever it has changed.
     * @param ip
     * @return true: changed. false: Unchanged or fail.
     */
    public static boolean checkAndSaveIp(String ip) {
        // Before init a change is reported, even though nothing is saved.
        if (!isReady()) {
            return true;
        }

        // Compares against the last saved address, or "" when none is saved. The first call with
        // any non-empty ip therefore reports a change and saves it, and repeating the same ip
        // returns false without writing.
        String oldIp = prefs.getString("ip", "");
        boolean ret = !oldIp.equals(ip);
        if (ret) {
            prefs.edit().putString("ip", ip).commit();
        }

        return ret;
    }

    /**
     * Save user-scoped string.
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean setUserScopedString(String key, String value) {
        // Scoped like setDeviceId: the username is appended to the caller's key. For example, key
        // "k" for user u1 is stored as "ku1", and removeUserScopedKey must be given the same
        // unsuffixed key.
        return !isReady() ? false : prefs.edit().putString(key + getCredentials()[0], value).commit();
    }

    /**
     * Get user-scoped string.
     *
     * @param key
     * @return
     */
    public static String getUserScopedString(String key) {
        return !isReady() ? "" : prefs.getString(key + getCredentials()[0], "");
    }

    /**
     * 保存同步状态
     * @param syncState
     * @return
     */
    public static boolean setSyncState(String syncState) {
        // Sync state uses the same per-user suffix under the prefix "sync", and null states are
        // rejected.
        return !isReady() || null == syncState ? false : prefs.edit().putString("sync" + getCredentials()[0], syncState).commit();
    }

    /**
     * 同步状态
     * @return
     */
    public static String getSyncState() {
        return !isReady() ? "" : prefs.getString("sync" + getCredentials()[0], "");
    }

    public static void clearSyncState() {
        if (isReady()) {
            prefs.edit().remove("sync" + getCredentials()[0]).commit();
        }
    }

    /**
     * Remove value by the key.
     *
     * @param key
     */
    public static void removeUserScopedKey(String key) {
        if (isReady()) {
            prefs.edit().remove(key + getCredentials()[0]).commit();
        }
    }

    /**
     * Save sync timestamp
     * @param timestamp
     * @return
     */
    public static boolean setSyncTimestamp(long timestamp) {
        return isReady() ? (prefs.edit().putLong("SyncTimestamp" + getCredentials()[0], timestamp).commit()) : false;
    }

    /**
     * Get sync timestamp; defaults to now unless messages are synced automatically.
     * @return
     */
    public static long getSyncTimestamp() {
        // The default for an unset value depends on the engine config: 0 when messages sync
        // automatically, otherwise the current time, so an account without auto sync starts from
        // now. Once ready, each call reads the engine's config.
        return !isReady() ? 0 : prefs.getLong("SyncTimestamp" + getCredentials()[0], (CubeEngine.getInstance().getCubeConfig().isAutoSyncMsg()?0:System.currentTimeMillis()));
    }

    /**
     * Save last login timestamp.
     * @param timestamp
     * @return
     */
    public static boolean setLastLoginTimestamp(long timestamp) {
        return isReady() ? (prefs.edit().putLong("LastLoginTimestamp" + getCredentials()[0], timestamp).commit()) : false;
    }

    public static long getLastLoginTimestamp() {
        // An unset value reads as the current time rather than 0, so a first reading looks like a
        // login that just happened.
        return !isReady() ? 0 : prefs.getLong("LastLoginTimestamp" + getCredentials()[0], System.currentTimeMillis());
    }

    /**
     * Save receipt_all map.
     *
     * @param all
     * @return
     */
    public static boolean saveReceiptAll(HashMap<String, Long> all) {
        // Receipts are kept in files rather than in preferences, one file per user under the
        // default resource path, not a path set with setResourcePath. For example, user u1 gets
        // receipt_allu1, and a null map is rejected.
        return !isReady() || null == all ? false : ReceiptStore.writeMap(all, new File(getDefaultResourcePath(), "receipt_all" + getCredentials()[0]));
    }

    /**
     * Load receipt_all map.
     * @return
     */
    public static HashMap<String, Long> loadReceiptAll() {
        return !isReady() ? new HashMap<String, Long>() : ReceiptStore.readMap(new File(getDefaultResourcePath(), "receipt_all" + getCredentials()[0]));
    }

    /**
     * Save receipt list.
     *
     * @param ids
     * @return
     */
    public static boolean saveReceipts(List<Long> ids) {
        return !isReady() || null == ids ? false : ReceiptStore.writeList(ids, new File(getDefaultResourcePath(), "receipt" + getCredentials()[0]));
    }

    public static List<Long> loadReceipts() {
        // Uses the same per-user file naming with the prefix "receipt". Before init an empty list
        // is returned and the file is not read.
        return !isReady() ? new ArrayList<Long>() : ReceiptStore.readList(new File(getDefaultResourcePath(), "receipt" + getCredentials()[0]));
    }

    public static long getOffsetTime() {
        // Reads 0 when unset or before init. clearOffsetTime removes the key, so it reads 0 again
        // afterwards.
        return isReady() ? prefs.getLong("offsetTime", 0) : 0;
    }

    public static boolean setOffsetTime(long offsetTime) {
        return !isReady() ? false : prefs.edit().putLong("offsetTime", offsetTime).commit();
    }

    public static boolean clearOffsetTime() {
        return !isReady() ? false : prefs.edit().remove("offsetTime").commit();
    }

    /**
     * Set the flag of debug mode.
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        if (isReady()) {
            prefs.edit().putBoolean("debug", debug).commit();
        }
    }

    /**
     * Returns debug mode.
     *
     * @return
     */
    public static boolean isDebug() {
        return !isReady() ? false : prefs.getBoolean("debug", false);
    }

    public static boolean setFsServer(String server) {
        return !isReady() || null == server ? false : prefs.edit().putString("fsserver", server).commit();
    }

    public static String getFsServer() {
        // Returns null when unset, unlike most string getters here, which default to "".
        return !isReady() ? null : prefs.getString("fsserver", null);
    }

    public static boolean setPrefix(String prefix) {
        return !isReady() || null == prefix ? false : prefs.edit().putString("prefix", prefix).commit();
    }

    public static String getPrefix() {
        // Returns the same fixed default prefix both before init and when none is stored.
        return !isReady() ? "6666" : prefs.getString("prefix", "6666");
    }

}
