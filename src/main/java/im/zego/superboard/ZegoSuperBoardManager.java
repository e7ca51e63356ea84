/*
 * Wraps two separate SDKs, a whiteboard manager and a document-view manager, behind one
 * process-wide singleton that starts them together and exposes their drawing, file and view
 * features through one API. init starts both SDKs at once. Each completion callback records its
 * result, and the later of the two reports a single combined result. Only after the whiteboard
 * side succeeds does an implementation object exist; most view operations hand off to it and only
 * log an error while it is null. Create and destroy calls can also switch the shared
 * ZegoSuperBoardView before reporting back, so the caller's callback gets the switch result.
 */
package im.zego.superboard;

import android.app.Application;
import android.text.TextUtils;

import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback;
import im.zego.superboard.callback.IZegoSuperBoardCacheFileListener;
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback;
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback;
import im.zego.superboard.callback.IZegoSuperBoardInitCallback;
import im.zego.superboard.callback.IZegoSuperBoardManagerListener;
import im.zego.superboard.callback.IZegoSuperBoardQueryFileCachedListener;
import im.zego.superboard.callback.IZegoSuperBoardQueryListCallback;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.callback.IZegoSuperBoardUploadFileListener;
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil;
import im.zego.superboard.enumType.ZegoSuperBoardRenderType;
import im.zego.superboard.enumType.ZegoSuperBoardTool;
import im.zego.superboard.model.ZegoCreateFileConfig;
import im.zego.superboard.model.ZegoCreateWhiteboardConfig;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.superboard.model.ZegoUploadCustomH5Config;
import im.zego.superboard.utils.ZegoSuperBoardLogger;
import im.zego.superboard.utils.ZegoSuperBoardUtils;
import im.zego.zegodocs.ZegoDocsViewConfig;
import im.zego.zegodocs.ZegoDocsViewCustomH5Config;
import im.zego.zegodocs.ZegoDocsViewManager;
import im.zego.zegowhiteboard.ZegoWhiteboardConfig;
import im.zego.zegowhiteboard.ZegoWhiteboardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public class ZegoSuperBoardManager {

    private final String TAG = ZegoSuperBoardManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object and all state below is shared by every caller.
     */
    private static final ZegoSuperBoardManager superBoardManager = new ZegoSuperBoardManager();

    /**
     * Key/value settings kept locally so init can read logPath, cachePath and appToken from them;
     * values must be set before init to affect the paths used there.
     */
    private final HashMap<String, String> customizedConfigMap = new HashMap<>();

    /**
     * Held between init and unInit; getCustomizedConfig needs it to build default log and cache
     * paths, and notifyOnInitIfNeeds uses it to construct the board view.
     */
    private Application application = null;

    /**
     * Completion flags and result codes for the two asynchronous SDK inits; notifyOnInitIfNeeds
     * waits until both finish flags are true before reporting.
     */
    private boolean isWhiteboardInitFinish = false;
    private int whiteboardInitCode = 0;
    private boolean isDocsInitFinish = false;
    private int docsInitCode = 0;
    /**
     * Guards against reporting init twice, since both SDK callbacks call notifyOnInitIfNeeds and
     * either could see both flags set.
     */
    private boolean hasOnInitNotified = false;
    private boolean hasInitSucc = false;

    /**
     * Created only after a successful combined init while enableBoardView is true; unInit sets it
     * back to null.
     */
    private ZegoSuperBoardView superBoardView = null;
    /**
     * Decides whether init builds the shared board view and whether create/destroy results are
     * routed through a view switch first; unInit does not reset it, so a value set once survives
     * re-initialisation.
     */
    private boolean enableBoardView = true;
    private boolean isAutoSwitch = true;
    /**
     * Stays null until the whiteboard SDK reports success; each delegating method checks it and
     * logs an error or returns an empty/null result while it is null.
     */
    private ZegoSuperBoardManagerImpl zegoSuperBoardManagerImpl = null;

    private ZegoSuperBoardManager() {
    }

    public static ZegoSuperBoardManager getInstance() {
        return superBoardManager;
    }

    /**
     * Initialize manager
     * @param application Android Application
     * @param config ZegoSuperBoardInitConfig
     * @param callback IZegoSuperBoardInitCallback
     */
    public void init(final Application application, ZegoSuperBoardInitConfig config, final IZegoSuperBoardInitCallback callback) {
        // Logs the versions of this wrapper and of both underlying SDKs before any state changes.
        ZegoSuperBoardLogger.i(TAG, String.format("init() called, super version:%s whiteboard version:%s, docs version:%s",
                getSDKVersion(), ZegoWhiteboardManager.getInstance().getVersion(), ZegoDocsViewManager.getInstance().getVersion()));

        // Reset so that this init round can report once even if an earlier round already did.
        hasOnInitNotified = false;
        // Assigned before the getCustomizedConfig calls below so that missing logPath/cachePath
        // keys fall back to defaults under the app's external files directory.
        this.application = application;

        String logPath = getCustomizedConfig("logPath");
        String cachePath = getCustomizedConfig("cachePath");
        String appToken = getCustomizedConfig("appToken");
        TextUtils.isEmpty(appToken);

        String whiteboardCacheFolder = "";
        String docsCacheFolder = "";
        // Adds a separator only when cachePath lacks one: "/a/cache/" gives
        // "/a/cache/zegowhiteboard" and "/a/cache" gives the same, so each SDK gets its own
        // subfolder. An empty cachePath leaves both folders unset, and the SDKs keep their own
        // defaults.
        if (!cachePath.isEmpty()) {
            String separator = cachePath.endsWith(File.separator) ? "" : File.separator;
            whiteboardCacheFolder = cachePath + separator + "zegowhiteboard";
            docsCacheFolder = cachePath + separator + "zegodocs";
        }

        // init whiteboard
        ZegoWhiteboardConfig whiteboardConfig = new ZegoWhiteboardConfig();
        whiteboardConfig.setLogPath(logPath);
        if (!whiteboardCacheFolder.isEmpty()) {
            whiteboardConfig.setCacheFolder(whiteboardCacheFolder);
        }

        // The config must be applied before init so the whiteboard SDK starts with this log path
        // and cache folder.
        ZegoWhiteboardManager.getInstance().setConfig(whiteboardConfig);
        ZegoWhiteboardManager.getInstance().init(application, errorCode -> {
            ZegoSuperBoardLogger.i(TAG, "init Whiteboard SDK, errorCode:" + errorCode);
            isWhiteboardInitFinish = true;
            whiteboardInitCode = errorCode;

            if (errorCode == 0) {
                // The implementation is built only on whiteboard success and gets the current
                // auto-switch flag and its internal whiteboard listener before the combined result
                // is reported.
                zegoSuperBoardManagerImpl = new ZegoSuperBoardManagerImpl(application);
                zegoSuperBoardManagerImpl.setAutoSwitch(isAutoSwitch);
                zegoSuperBoardManagerImpl.setInternalWhiteboardManagerListener();
            }

            // Either SDK callback may arrive second; whichever does makes the single combined
            // report.
            notifyOnInitIfNeeds(callback);
        });

        // init docs
        ZegoDocsViewConfig docsViewConfig = new ZegoDocsViewConfig();
        // App credentials and environment flag come from the caller's init config; the log folder
        // is shared with the whiteboard SDK.
        docsViewConfig.setAppID(config.appID);
        docsViewConfig.setAppSign(config.appSign);
        docsViewConfig.setTestEnv(config.isTestEnv);
        docsViewConfig.setLogFolder(logPath);
        if (!docsCacheFolder.isEmpty()) {
            docsViewConfig.setCacheFolder(docsCacheFolder);
        }

        ZegoDocsViewManager.getInstance().init(application, docsViewConfig, errorCode -> {
            ZegoSuperBoardLogger.i(TAG, "init Docs SDK, errorCode:" + errorCode);
            isDocsInitFinish = true;
            docsInitCode = errorCode;

            notifyOnInitIfNeeds(callback);
        });
    }

    private void notifyOnInitIfNeeds(IZegoSuperBoardInitCallback callback) {
        if (isWhiteboardInitFinish && isDocsInitFinish && !hasOnInitNotified) {
            // A whiteboard failure takes precedence: whiteboard 3 with docs 5 reports 3,
            // whiteboard 0 with docs 5 reports 5, and only both 0 counts as success.
            int errorCode = whiteboardInitCode != 0 ? whiteboardInitCode : docsInitCode;
            hasInitSucc = errorCode == 0;
            // The view is created only once per init, so a second report in the same round cannot
            // replace an existing view.
            if (hasInitSucc && enableBoardView && superBoardView == null) {
                superBoardView = new ZegoSuperBoardView(application);
            }
            // notify
            callback.onInit(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode));
            // Set after the callback runs, so the later SDK completion cannot trigger a second
            // onInit.
            hasOnInitNotified = true;
        }
    }

    /**
     * Uninitialize manager
     */
    public void unInit() {
        ZegoSuperBoardLogger.i(TAG, "uninit() called");
        // Listeners and sub views are detached before the implementation is dropped, so it stops
        // receiving whiteboard events once the SDKs shut down.
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.clearInternalWhiteboardManagerListener();
            zegoSuperBoardManagerImpl.clearSuperBoardViewList();
            zegoSuperBoardManagerImpl = null;
        }

        // uninit whiteboard
        ZegoWhiteboardManager.getInstance().clear();
        ZegoWhiteboardManager.getInstance().uninit();
        isWhiteboardInitFinish = false;
        whiteboardInitCode = 0;

        // uninit docs
        ZegoDocsViewManager.getInstance().uninit();
        isDocsInitFinish = false;
        docsInitCode = 0;
        // All init flags return to their starting values so a later init can run and report again;
        // enableBoardView, isAutoSwitch and customized config entries are kept.
        hasOnInitNotified = false;
        hasInitSucc = false;

        // clear instance
        superBoardView = null;
        application = null;
    }

    /**
     * enable SuperBoardView
     * @param enable true(enable)/false(disable)
     */
    public void enableSuperBoardView(boolean enable) {
        // Read only when init completes and in the create/destroy callbacks, so it should be set
        // before init to control whether a board view exists.
        enableBoardView = enable;
    }

    /**
     * get ZegoSuperBoardView
     * When enableSuperBoardView you can invoke this api to get the superBoardView
     * @return ZegoSuperBoardView
     */
    public ZegoSuperBoardView getSuperBoardView() {
        // Null before a successful init, after unInit, or when board views are disabled.
        return superBoardView;
    }

    /**
     * Notify Manager room login
     */
    void onLoginRoom() {
        // Package-private hook: the implementation is notified before the view, and each is
        // skipped while null.
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.didLoginRoom();
        }
        if (superBoardView != null) {
            superBoardView.didLoginRoom();
        }
    }

    /**
     * Notify Manager room logout
     */
    void onLogoutRoom() {
        // Mirrors onLoginRoom in the same order; also reached through clear().
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.didLogoutRoom();
        }
        if (superBoardView != null) {
            superBoardView.didLogoutRoom();
        }
    }

    /**
     * Set ZegoSuperBoardManager callback listener
     * @param listener IZegoSuperBoardManagerListener
     */
    public void setManagerListener(IZegoSuperBoardManagerListener listener) {
        // Dropped with only an error log if called before the whiteboard SDK has finished
        // initialising successfully.
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.setSuperBoardManagerListener(listener);
        } else {
            ZegoSuperBoardLogger.e(TAG, "setManagerListener error, please check Manager has init success");
        }
    }

    /**
     * Thin bridge to the docs SDK: the returned int comes back unchanged, and each progress report
     * has its state and error code converted before reaching the listener.
     */
    public int uploadFile(String filePath, ZegoSuperBoardRenderType renderType, IZegoSuperBoardUploadFileListener listener) {
        return ZegoDocsViewManager.getInstance().uploadFile(filePath, renderType.getRenderType(),
                (state, errorCode, infoMap) -> listener.onUpload(ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                        ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), infoMap));
    }

    public int uploadH5File(String filePath, ZegoUploadCustomH5Config h5Config, final IZegoSuperBoardUploadFileListener listener) {
        // Copies the caller's H5 settings field by field into the docs SDK's own config type.
        ZegoDocsViewCustomH5Config docsViewCustomH5Config = new ZegoDocsViewCustomH5Config();
        docsViewCustomH5Config.width = h5Config.width;
        docsViewCustomH5Config.height = h5Config.height;
        docsViewCustomH5Config.pageCount = h5Config.pageCount;
        docsViewCustomH5Config.thumbnailList = h5Config.thumbnailList;
        return ZegoDocsViewManager.getInstance().uploadH5File(filePath, docsViewCustomH5Config,
                (state, errorCode, infoMap) -> listener.onUpload(ZegoSuperBoardUtils.getSuperBoardUploadFileState(state),
                        ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), infoMap));
    }

    /**
     * Forwards cancellation of the upload identified by seq and converts the result code for the
     * listener.
     */
    public void cancelUploadFile(int seq, IZegoSuperBoardApiCalledCallback listener) {
        ZegoDocsViewManager.getInstance().cancelUploadFile(seq, errorCode -> listener.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)));
    }

    /**
     * Same bridging pattern as uploadFile, with cache states converted instead of upload states.
     */
    public int cacheFile(String fileID, final IZegoSuperBoardCacheFileListener listener) {
        return ZegoDocsViewManager.getInstance().cacheFile(fileID, (state, errorCode, infoMap) ->
                listener.onCache(ZegoSuperBoardUtils.getSuperBoardCacheFileState(state),
                        ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), infoMap));
    }

    public void cancelCacheFile(int seq, IZegoSuperBoardApiCalledCallback listener) {
        ZegoDocsViewManager.getInstance().cancelCacheFile(seq, errorCode -> listener.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)));
    }

    /**
     * The listener gets the converted error code together with the SDK's cached flag.
     */
    public void queryFileCached(String fileID, IZegoSuperBoardQueryFileCachedListener listener) {
        ZegoDocsViewManager.getInstance().queryFileCached(fileID, (errorCode, cached) -> listener.onQueryCached(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), cached));
    }

    public void setCustomizedConfig(String key, String val) {
        // Stored locally for getCustomizedConfig and init, and also passed straight to the docs
        // SDK.
        customizedConfigMap.put(key, val);
        ZegoDocsViewManager.getInstance().setCustomizedConfig(key, val);
    }

    public String getCustomizedConfig(String key) {
        // Only the logPath and cachePath keys have defaults; any other missing key yields an empty
        // string.
        String val = customizedConfigMap.get(key);

        // With no stored logPath and an application set, the result is the external files
        // directory plus "zegologs", or "" if that directory is unavailable. With no application,
        // the code falls through to the final line and returns "".
        if ("logPath".equals(key) && val == null) {
            // default log path
            if (this.application != null) {
                File externalFilesDir = this.application.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    return externalFilesDir.getAbsolutePath() + File.separator + "zegologs";
                } else {
                    return "";
                }
            }
        } else if ("cachePath".equals(key) && val == null) {
            // default cache path
            if (this.application != null) {
                File externalFilesDir = this.application.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    return externalFilesDir.getAbsolutePath() + File.separator + "zegodocs" + File.separator + "cache";
                } else {
                    return "";
                }
            }
        }

        return val != null ? val : "";
    }

    /**
     * Clear by notifying room logout
     */
    public void clear() {
        // Only sends logout notifications to the implementation and view; neither SDK is
        // uninitialised and no cache is removed.
        onLogoutRoom();
    }

    /**
     * Clear all cache data
     */
    public void clearCache() {
        // Empties both SDKs' cache folders, docs first, then whiteboard.
        ZegoDocsViewManager.getInstance().clearCacheFolder();
        ZegoWhiteboardManager.getInstance().clearCacheFolder();
    }

    /**
     * Get current operation Type for whiteboard
     * @return Operation type
     */
    public ZegoSuperBoardTool getToolType() {
        // Reads the whiteboard SDK's tool and maps it back to this wrapper's tool enum.
        return ZegoSuperBoardUtils.getSuperBoardTool(ZegoWhiteboardManager.getInstance().getToolType());
    }

    /**
     * Set current operation Type for whiteboard
     * @param superBoardTool Operation type
     */
    public void setToolType(final ZegoSuperBoardTool superBoardTool) {
        // Without a board view or a current sub view, nothing happens, and the whiteboard SDK's
        // tool is not changed either.
        if (superBoardView != null) {
            ZegoSuperBoardSubView superBoardSubView = superBoardView.getCurrentSuperBoardSubView();
            if (superBoardSubView != null) {
                ZegoSuperBoardTool whiteboardTool = superBoardTool;
                if (superBoardTool == ZegoSuperBoardTool.Click) {
                    // In click mode, docs scaling is turned on only when the current sub view is
                    // not shown through a web view.
                    superBoardSubView.setDocsScaleEnable(!superBoardSubView.isDisplayedByWebView());
                } else if (superBoardTool == ZegoSuperBoardTool.Text) {
                    // The whiteboard SDK receives Selector rather than Text, and text entry is
                    // started on the sub view with a null argument.
                    whiteboardTool = ZegoSuperBoardTool.Selector;
                    superBoardSubView.inputText(null);
                } else if (superBoardTool == ZegoSuperBoardTool.Eraser) {
                    // Switching to the eraser first clears the current selection; the result of
                    // that call is ignored.
                    superBoardSubView.clearSelected(errorCode -> {
                    });
                }
                // The possibly substituted tool is what the whiteboard SDK ends up using.
                ZegoWhiteboardManager.getInstance().setToolType(whiteboardTool.getToolType());
            }
        }
    }

    public void setCustomFontFromAsset(String regularAssetPath, String boldAssetPath) {
        // The font, colour, size, text, scale and handwriting accessors below all pass straight
        // through to the whiteboard SDK singleton without touching this manager's state.
        ZegoWhiteboardManager.getInstance().setCustomFontFromAsset(regularAssetPath, boldAssetPath);
    }

    public boolean isFontBold() {
        return ZegoWhiteboardManager.getInstance().isFontBold();
    }

    public void setFontBold(boolean isBold) {
        ZegoWhiteboardManager.getInstance().setFontBold(isBold);
    }

    public void setFontItalic(boolean isItalic) {
        ZegoWhiteboardManager.getInstance().setFontItalic(isItalic);
    }

    public boolean isFontItalic() {
        return ZegoWhiteboardManager.getInstance().isFontItalic();
    }

    public void setBrushColor(int colorValue) {
        ZegoWhiteboardManager.getInstance().setBrushColor(colorValue);
    }

    public int getBrushColor() {
        return ZegoWhiteboardManager.getInstance().getBrushColor();
    }

    public int getFontSize() {
        return ZegoWhiteboardManager.getInstance().getFontSize();
    }

    public void setFontSize(int fontSize) {
        ZegoWhiteboardManager.getInstance().setFontSize(fontSize);
    }

    public void setBrushSize(int brushSize) {
        ZegoWhiteboardManager.getInstance().setBrushSize(brushSize);
    }

    public int getBrushSize() {
        return ZegoWhiteboardManager.getInstance().getBrushSize();
    }

    public String getCustomText() {
        return ZegoWhiteboardManager.getInstance().getCustomText();
    }

    public void setCustomText(String text) {
        ZegoWhiteboardManager.getInstance().setCustomText(text);
    }

    public void enableSyncScale(boolean sync) {
        ZegoWhiteboardManager.getInstance().enableSyncScale(sync);
    }

    public boolean isEnableSyncScale() {
        return ZegoWhiteboardManager.getInstance().isEnableSyncScale();
    }

    public void enableResponseScale(boolean response) {
        ZegoWhiteboardManager.getInstance().enableResponseScale(response);
    }

    public boolean isEnableResponseScale() {
        return ZegoWhiteboardManager.getInstance().isEnableResponseScale();
    }

    public void enableHandwriting(boolean enable) {
        ZegoWhiteboardManager.getInstance().enableHandwriting(enable);
    }

    public boolean isHandwritingEnabled() {
        return ZegoWhiteboardManager.getInstance().isHandwritingEnabled();
    }

    /**
     * Get all SuperBoardSubViewModel List<br/>
     * @return List of all SuperBoardSubViewModel
     */
    public List<ZegoSuperBoardSubViewModel> getSuperBoardSubViewModelList() {
        // Before a successful init, an empty new list is returned (after an error log) instead of
        // null.
        if (zegoSuperBoardManagerImpl != null) {
            return zegoSuperBoardManagerImpl.getSuperBoardSubViewModelList();
        } else {
            ZegoSuperBoardLogger.e(TAG, "getSuperBoardSubViewModelList error, please check Manager has init success");
        }
        return new ArrayList<>();
    }

    /**
     * Create a new ZegoSuperBoardSubView
     * @param config ZegoCreateWhiteboardConfig
     * @param callback IZegoSuperBoardCreateCallback
     */
    public void createWhiteboardView(final ZegoCreateWhiteboardConfig config, final IZegoSuperBoardCreateCallback callback) {
        if (zegoSuperBoardManagerImpl != null) {
            // The callback is wrapped so that, with board views enabled, the new sub view becomes
            // current before the caller hears about it.
            zegoSuperBoardManagerImpl.createWhiteboardView(config, new IZegoSuperBoardCreateCallback() {
                @Override
                public void onViewCreated(int errorCode, final ZegoSuperBoardSubViewModel superBoardSubViewModel) {
                    if (enableBoardView && errorCode == 0) {
                        // On success the caller receives the switch's converted code, not the
                        // creation code, so a successful creation can still be reported with a
                        // switch error.
                        superBoardView.switchSuperBoardSubView(superBoardSubViewModel.uniqueID, new IZegoSuperBoardSwitchCallback() {
                            @Override
                            public void onViewSwitched(int errorCode) {
                                if (callback != null) {
                                    callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), superBoardSubViewModel);
                                }
                            }
                        });
                    } else if (callback != null) {
                        // With board views disabled or on creation failure, the creation code is
                        // passed on directly and nothing is switched.
                        callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), superBoardSubViewModel);
                    }
                }
            });
        } else {
            // The caller's callback is never invoked on this path; only an error is logged.
            ZegoSuperBoardLogger.e(TAG, "createWhiteboardView error, please check Manager has init success");
        }
    }

    /**
     * Create a new ZegoSuperBoardSubView for file
     * @param config ZegoCreateFileConfig
     * @param callback IZegoSuperBoardCreateCallback
     */
    public void createFileView(final ZegoCreateFileConfig config, final IZegoSuperBoardCreateCallback callback) {
        if (zegoSuperBoardManagerImpl != null) {
            // Only the file ID from the config is used, and the result follows the same
            // switch-then-report flow as createWhiteboardView.
            zegoSuperBoardManagerImpl.createFileView(config.fileID, (errorCode, superBoardSubViewModel) -> {
                if (enableBoardView && errorCode == 0) {
                    superBoardView.switchSuperBoardSubView(superBoardSubViewModel.uniqueID, new IZegoSuperBoardSwitchCallback() {
                        @Override
                        public void onViewSwitched(int errorCode) {
                            if (callback != null) {
                                callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), superBoardSubViewModel);
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), superBoardSubViewModel);
                }
            });
        } else {
            ZegoSuperBoardLogger.e(TAG, "createFileView error, please check Manager has init success");
        }
    }

    /**
     * Destroy a ZegoSuperBoardSubView
     * @param uniqueID The uniqueID of the ZegoSuperBoardSubViewModel that needs to be destroyed
     * @param callback IZegoSuperBoardDestroyCallback
     */
    public void destroySuperBoardSubView(String uniqueID, final IZegoSuperBoardDestroyCallback callback) {
        if (zegoSuperBoardManagerImpl != null) {
            // After a successful destroy with board views enabled, the view moves to the next sub
            // view chosen by the implementation, and the caller gets that switch's converted code.
            zegoSuperBoardManagerImpl.destroySuperBoardSubView(uniqueID, new IZegoSuperBoardDestroyCallback() {
                @Override
                public void onViewDestroyed(int errorCode) {
                    if (enableBoardView && errorCode == 0) {
                        checkAndAutoSwitch(new IZegoSuperBoardSwitchCallback() {
                            @Override
                            public void onViewSwitched(int errorCode) {
                                if (callback != null) {
                                    callback.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode));
                                }
                            }
                        });
                    } else if (callback != null) {
                        // Failures, or a disabled board view, report the destroy code directly
                        // with no switch.
                        callback.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode));
                    }
                }
            });
        } else {
            ZegoSuperBoardLogger.e(TAG, "destroySuperBoardSubView error, please check Manager has init success");
        }
    }

    /**
     * Query ZegoSuperBoardSubViewModel List
     * @param listener callback of query
     */
    public void querySuperBoardSubViewList(IZegoSuperBoardQueryListCallback listener) {
        if (zegoSuperBoardManagerImpl != null) {
            // The listener is handed to the implementation unchanged; before init it is never
            // called.
            zegoSuperBoardManagerImpl.querySuperBoardSubViewList(listener);
        } else {
            ZegoSuperBoardLogger.e(TAG, "querySuperBoardSubViewList error, please check Manager has init success");
        }
    }

    /**
     * Package-private switch overloads used by the board view; the second carries a sheet index
     * for multi-sheet content.
     */
    void switchSuperBoardSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.switchSuperBoardSubView(uniqueID, callback);
        } else {
            ZegoSuperBoardLogger.e(TAG, "switchSuperBoardSubView error, please check Manager has init success");
        }
    }

    void switchSuperBoardSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.switchSuperBoardSubView(uniqueID, sheetIndex, callback);
        } else {
            ZegoSuperBoardLogger.e(TAG, "switchSuperBoardSubView error, please check Manager has init success");
        }
    }

    /**
     * Set stage delegate
     * @param delegate IZegoSuperBoardManagerListener
     */
    void setSuperBoardViewDelegate(IZegoSuperBoardManagerListener delegate) {
        // Sets the implementation's stage delegate, which is separate from the public manager
        // listener; ignored silently before init.
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.setStageDelegate(delegate);
        }
    }

    /**
     * Forward an internal error to the manager implementation
     *
     * @param errorCode internal error code
     */
    void onInternalError(int errorCode) {
        // Passes errors from other classes in the package to the implementation; dropped silently
        // before init.
        if (zegoSuperBoardManagerImpl != null) {
            zegoSuperBoardManagerImpl.onInternalError(errorCode);
        }
    }

    ZegoSuperBoardSubView getSuperBoardSubViewInner(String uniqueID) {
        // Package-private lookup that works whether or not board views are enabled.
        if (zegoSuperBoardManagerImpl != null) return zegoSuperBoardManagerImpl.getSuperBoardSubView(uniqueID);
        return null;
    }

    /**
     * get ZegoSuperBoardSubView for uniqueID
     * @param uniqueID uniqueID of ZegoSuperBoardSubViewModel
     * @return ZegoSuperBoardSubView
     */
    public ZegoSuperBoardSubView getSuperBoardSubView(String uniqueID) {
        // The public lookup returns a sub view only when board views are disabled; with them
        // enabled it always returns null.
        if (!enableBoardView) {
            return getSuperBoardSubViewInner(uniqueID);
        }
        return null;
    }

    Pair<String, Integer> getMaxZOrderSubViewInfo() {
        if (zegoSuperBoardManagerImpl != null) {
            // Returns the implementation's next-sub-view pair (unique ID and sheet index, as
            // checkAndAutoSwitch uses it), or null before init.
            return zegoSuperBoardManagerImpl.getNextSubViewInfo();
        }
        return null;
    }

    private void checkAndAutoSwitch(IZegoSuperBoardSwitchCallback callback) {
        // Called only from the destroy path after a successful destroy, so the implementation
        // already exists there; the chosen pair is then passed to the board view's switch, which
        // invokes the callback.
        Pair<String, Integer> uniqueIDAndSheetIndexPair = zegoSuperBoardManagerImpl.getNextSubViewInfo();
        if (superBoardView != null) {
            superBoardView.switchSuperBoardSubView(uniqueIDAndSheetIndexPair, callback);
        }
    }

    /**
     * Get the current SuperBoard SDK's version
     *
     * @return The SDK version.
     */
    public String getSDKVersion() {
        // A fixed string that init also writes to the log next to the two SDK versions.
        return "2.0.0.81";
    }

}
