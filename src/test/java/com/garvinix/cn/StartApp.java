/*
 * Runs the app under Robolectric as an interactive driver. A daemon thread copies standard input
 * into a queue; the start loop passes each line to run and then calls settle. The stack list
 * mirrors Android's back stack with one Entry per activity controller: push adds entries; settle
 * removes finished ones, hands their results down and starts what the top activity asked for;
 * launch and destroy clear them. Views are reached through windows, which reads the platform's
 * root views and leaves out the decor of every covered activity, so find, dump, link, frame and
 * shot see the top activity and its shown windows.
 */
package com.garvinix.cn;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start driver (README's start command): launches the app as Android does (MainApplication, then
 * the launcher activity) under Robolectric and reads plain commands from standard input until its end:
 * dump | click ID|TEXT [N] | longclick ID [N] | type ID TEXT | check ID | scroll ID N | back | wait [MS]
 * | shot FILE.png | launch | open ACTIVITY [key=value key:int=1 key:long=1 key:bool=true ...] | result
 * Not a test: surefire leaves it out; start.sh runs it with JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.Decoder.class)
public class StartApp {

    /** One started activity and the request code it was started with (-1: none). */
    static class Entry {
        /**
         * Drives the activity through its lifecycle; controller.get() is the activity itself.
         */
        ActivityController<? extends Activity> controller;
        /**
         * The intent after the Parcel copy in push, the one the activity actually received;
         * deliverResults hands it back with the result.
         */
        Intent intent;
        /**
         * Zero or more when started for a result; settle queues a finished entry's result for the
         * one below only when this is at least 0.
         */
        int requestCode;
        /** Results of activities it started that finished while another stood above: handed on when it comes back. */
        final List<Entry> results = new ArrayList<>();
    }

    /**
     * Index 0 is the bottom activity and the last index is the one on top, as read by top.
     */
    final List<Entry> stack = new ArrayList<>();
    /**
     * Printed by the result command: the class, result code and any extras of the last activity to
     * leave from the top.
     */
    String lastResult = "none";
    /**
     * The toast count already reported, compared with ShadowToast's count at the end of each
     * settle pass.
     */
    int toasts;

    @Test
    public void start() throws Exception {
        // Touch mode is set before any activity starts, so focus follows the touch rules that
        // perform relies on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The fake gallery is filled and registered under the media store authority before launch,
        // so the app's MediaStore queries reach DeviceAlbum.
        DeviceAlbum.fill();
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
        launch();
        // One settle pass lets the launched activity start and post its first work before commands
        // are read.
        settle(0);
        // standard input is read aside, so the app runs on (its clock with real time) between commands
        java.util.concurrent.BlockingQueue<String> lines = new java.util.concurrent.LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                // Each line is queued as soon as it is read; readLine returns null at the end of
                // input.
                for (String l; (l = in.readLine()) != null; ) lines.put(l);
            } catch (Exception ignored) {
                // the end of input
            }
            // add never blocks on this unbounded queue; END follows the last line, even when
            // reading failed, so the loop below ends.
            lines.add(END);
        });
        // A daemon thread, so a reader still blocked on input does not keep the JVM alive once the
        // loop has ended.
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // The 50 ms timeout lets the loop keep settling, and so keep the app running, while no
            // command has arrived.
            String line = lines.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (line == null) {
                settle(0);
                continue;
            }
            // Compared by identity: END is a separate String object, so an input line that reads
            // "end of input" is not taken for it.
            if (line == END) break;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing command prints its error and stack trace, and the loop goes on with the
            // next line.
            try {
                run(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            settle(0);
        }
    }

    static final String END = new String("end of input");

    void run(String line) throws Exception {
        // At most three parts (command, first argument, rest), so type keeps the spaces in its
        // text; "type name Ann Lee" gives {"type", "name", "Ann Lee"}.
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "dump": dump(); break;
            case "click": perform(p, false); break;
            case "longclick": perform(p, true); break;
            case "type": {
                // Focused first, as a tap would focus it; with no text the box is cleared, and a
                // view that is not an EditText fails the cast.
                View v = find(p[1], 0);
                v.requestFocus();
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "check": find(p[1], 0).performClick(); break;
            // A missing or non-numeric position throws, and start prints the error.
            case "scroll": scroll(find(p[1], 0), Integer.parseInt(p[2])); break;
            case "back": top().onBackPressed(); break;
            // Without a number the app runs on for 2000 ms.
            case "wait": settle(p.length > 1 ? Integer.parseInt(p[1]) : 2000); break;
            case "shot": shot(new File(p[1])); break;
            case "launch": {
                // the app closed (as by back), then its icon tapped
                while (!stack.isEmpty()) {
                    // Entries leave from the top down, each finished and then destroyed, so the
                    // stack is empty before the launch intent is pushed.
                    Entry e = stack.remove(stack.size() - 1);
                    e.controller.get().finish();
                    destroy(e);
                }
                launch();
                break;
            }
            // Everything after the word "open" goes to open, which splits it into the activity
            // name and the extras.
            case "open": open(line.substring(4).trim()); break;
            case "result": System.out.println("result: " + lastResult); break;
            case "pick": pick(new File(p[1])); break;
            default: System.out.println("unknown command: " + p[0]);
        }
    }

    /** The last request that another app (gallery, settings, ...) was asked to answer. */
    ShadowActivity.IntentForResult outside;
    /**
     * The activity that made the outside request; pick hands the answer to it.
     */
    Activity outsideFor;

    /** The phone's picker (gallery, files) answers the last pick request with this file, from its Download folder. */
    void pick(File file) throws Exception {
        // The file is copied into external storage's Download folder and gets a content URI from
        // the app's FileProvider, so the app receives a URI as it would from a phone's picker.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File copy = new File(download, file.getName());
        // REPLACE_EXISTING lets the same file be picked again.
        java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Uri uri = androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.garvinix.cn.fileProvider", copy);
        // Requires a request already recorded by settle; the answer goes to the activity that
        // asked, with read permission on the URI.
        shadowOf(outsideFor).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        System.out.println("picked: " + uri);
    }

    void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launcher intent, pushed with -1 because no result is expected from
        // it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        push(intent, -1);
    }

    void open(String args) throws Exception {
        String[] p = args.split("\\s+");
        // A leading dot is relative to the app package: ".login.LoginActivity" becomes
        // "com.garvinix.cn.login.LoginActivity"; a name with no dot is looked up by its simple
        // name.
        String name = p[0].startsWith(".") ? "com.garvinix.cn" + p[0] : p[0];
        if (!name.contains(".")) name = findActivity(name);
        Intent intent = new Intent().setComponent(new ComponentName("com.garvinix.cn", name));
        for (int i = 1; i < p.length; i++) {
            // Each extra is written key=value; an argument without '=' makes substring throw, and
            // start prints the error.
            int eq = p[i].indexOf('=');
            String key = p[i].substring(0, eq), value = p[i].substring(eq + 1);
            // The type suffix is cut off by its length (":int" 4, ":long" 5, ":bool" 5, ":bytes"
            // 6), so "page:int=2" puts int 2 under "page".
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":bytes")) intent.putExtra(key.substring(0, key.length() - 6), value.getBytes("UTF-8"));
            else intent.putExtra(key, value);
        }
        push(intent, -1);
    }

    String findActivity(String simpleName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] infos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : infos) {
            // The match includes the dot before the simple name, so "Login" does not match
            // "LoginActivity"; the first manifest entry that matches wins.
            if (info.name.endsWith("." + simpleName)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    @SuppressWarnings("unchecked")
    void push(Intent intent, int requestCode) {
        try {
            // An activity not on the class path throws ClassNotFoundException, and one missing
            // from the manifest throws NameNotFoundException below; both are printed as outside
            // starts, and nothing is pushed.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // as between processes, the activity gets a copy of the intent that went through a Parcel
            Parcel parcel = Parcel.obtain();
            // Extras that cannot be written to a Parcel fail here, as they would between
            // processes, and the new activity shares no extra objects with the caller's intent.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // singleTask: the running instance gets the intent, the activities above it leave (as on a phone)
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // Searches from the top for an entry of the same class; at ends at -1 when there is
            // none.
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).controller.get().getClass() != cls) at--;
            // Only singleTask reuses an entry; every other launch mode gets a new entry, even when
            // the same class is already on top.
            if (at >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                Entry running = stack.get(at);
                // When covered, the entries above are finished and destroyed from the top down;
                // the running one is then restarted and given any results that waited for it. When
                // already on top it is only paused.
                if (at < stack.size() - 1) {
                    while (stack.size() > at + 1) {
                        Entry above = stack.remove(stack.size() - 1);
                        above.controller.get().finish();
                        destroy(above);
                    }
                    running.controller.restart();
                    deliverResults(running);
                } else running.controller.pause();
                // The intent is delivered while the activity is paused, then it is resumed,
                // matching the onNewIntent order.
                running.controller.newIntent(intent).resume();
                System.out.println("activity: " + cls.getSimpleName() + " (new intent)");
                return;
            }
            Entry e = new Entry();
            e.intent = intent;
            e.requestCode = requestCode;
            // The current top is paused before the new activity is set up and stopped only after
            // it has resumed, matching Android's order.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
            e.controller = Robolectric.buildActivity(cls, intent);
            stack.add(e);
            e.controller.setup();
            if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
            // For example "activity: LoginActivity (request 3)" when started for a result.
            System.out.println("activity: " + cls.getSimpleName() + (requestCode >= 0 ? " (request " + requestCode + ")" : ""));
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("started (outside the app): " + intent);
        }
    }

    void destroy(Entry e) {
        // the window goes with the activity, as Android removes it
        View decor = e.controller.get().getWindow().peekDecorView();
        // Removing the decor keeps windows from listing a window whose activity is gone.
        if (decor != null && decor.isAttachedToWindow()) e.controller.get().getWindowManager().removeViewImmediate(decor);
        // Pause, stop and destroy run in order; a step the controller rejects because the activity
        // is already past that state is skipped, and the later steps still run.
        for (Runnable step : new Runnable[]{e.controller::pause, e.controller::stop, e.controller::destroy}) {
            try {
                step.run();
            } catch (RuntimeException ignored) {
                // already past that state
            }
        }
    }

    /** Hands an activity the results waiting for it, in the order its callees finished. */
    void deliverResults(Entry to) {
        // Each waiting entry's result code and intent are read from its shadow and given back with
        // the intent it was started with.
        for (Entry done : to.results) {
            ShadowActivity s = shadowOf(done.controller.get());
            shadowOf(to.controller.get()).receiveResult(done.intent, s.getResultCode(), s.getResultIntent());
        }
        // Cleared so that no result is delivered twice.
        to.results.clear();
    }

    Activity top() {
        // Throws IndexOutOfBoundsException when the stack is empty; start's loop prints that error
        // for a command such as back.
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Lets background calls answer and the main looper run; starts and finishes activities as Android would. */
    void settle(int millis) throws Exception {
        // settle(0) still makes one pass, because the do-while checks the end time only after the
        // body.
        long end = System.currentTimeMillis() + millis;
        do {
            // the app's clock moves on as real time does, and the screen draws a frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            frame();
            boolean changed = true;
            // Repeats until a round changes nothing, so chains such as finish, then result, then
            // another start are handled within one pass.
            while (changed && !stack.isEmpty()) {
                changed = false;
                // an activity that finished under the one it started leaves; its result waits for the one below it
                for (int i = stack.size() - 2; i >= 0; i--) {
                    if (stack.get(i).controller.get().isFinishing()) {
                        Entry gone = stack.remove(i);
                        if (gone.requestCode >= 0 && i > 0) stack.get(i - 1).results.add(gone);
                        destroy(gone);
                    }
                }
                // a finishing activity leaves first, unless it started one, which then goes on top of it
                if (top().isFinishing() && shadowOf(top()).peekNextStartedActivityForResult() == null) {
                    Entry done = stack.remove(stack.size() - 1);
                    ShadowActivity s = shadowOf(done.controller.get());
                    // For example "LoginActivity code=-1 Bundle[...]"; extras are added only when
                    // there is a result intent that has extras.
                    lastResult = done.controller.get().getClass().getSimpleName() + " code=" + s.getResultCode()
                            + (s.getResultIntent() != null && s.getResultIntent().getExtras() != null ? " " + s.getResultIntent().getExtras() : "");
                    done.controller.pause();
                    if (!stack.isEmpty()) {
                        Entry below = stack.get(stack.size() - 1);
                        // as Android orders it: restarted, then the result, then resumed
                        below.controller.restart();
                        // Queued after any results already waiting, so deliverResults hands them
                        // over in the order the callees finished.
                        if (done.requestCode >= 0) below.results.add(done);
                        deliverResults(below);
                        below.controller.resume();
                        System.out.println("activity: " + below.controller.get().getClass().getSimpleName());
                    } else {
                        System.out.println("activity: none (the app finished)");
                    }
                    // The finished activity is destroyed only after the one below has resumed.
                    destroy(done);
                    changed = true;
                    // The next round first checks whether the new top is finishing, before looking
                    // at its requests.
                    continue;
                }
                // get takes the request off the shadow's queue, so each request is handled once.
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    // Activity.requestPermissions starts the system prompt with the permission
                    // names under this extra, which tells a permission prompt from a real start.
                    String[] asked = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    if (asked != null) {
                        // the user taps "allow"
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                        System.out.println("permissions allowed: " + String.join(" ", asked));
                        // answered through Android's result path, which also ends the pending request
                        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
                        // The method is hidden, so it is called through reflection; the
                        // "@android:requestPermissions:" who string routes the answer to
                        // onRequestPermissionsResult rather than onActivityResult.
                        java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                                String.class, int.class, int.class, Intent.class, String.class);
                        dispatch.setAccessible(true);
                        dispatch.invoke(top(), "@android:requestPermissions:", next.requestCode, Activity.RESULT_OK, answer, "permissions");
                    } else if (next.intent.getComponent() == null || !"com.garvinix.cn".equals(next.intent.getComponent().getPackageName())) {
                        System.out.println("started (outside the app): " + next.intent);
                        // Only requests started for a result are kept for pick, and a later one
                        // replaces an earlier one.
                        if (next.requestCode >= 0) {
                            outside = next;
                            outsideFor = top();
                        }
                    } else {
                        // An in-app start is pushed with its request code, so its result can later
                        // come back to this activity.
                        push(next.intent, next.requestCode);
                    }
                    changed = true;
                }
                // Runs what the changes posted, before the next round checks the stack again.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // When several toasts were shown since the last check, only the latest text is
            // printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (millis > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The phone's gallery: two videos in the camera folder, listed by the media store. */
    public static class DeviceAlbum extends ContentProvider {
        /**
         * Static, because the provider instance is created by Robolectric and fill runs before
         * that. Each row follows the column order in query: id, path, MIME type, modified time,
         * duration in ms, size in bytes.
         */
        static final List<Object[]> rows = new ArrayList<>();

        public static void fill() throws Exception {
            // Cleared first, so a second fill does not list the videos twice.
            rows.clear();
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            for (int i = 1; i <= 2; i++) {
                File video = new File(camera, "VID_0" + i + ".mp4");
                // The file lengths match the size column; VID_02.mp4, for example, has 200,000
                // bytes. These bytes contain no mvhd box, so Decoder reports 3000 ms for both.
                java.nio.file.Files.write(video.toPath(), new byte[100_000 * i]);
                rows.add(new Object[]{i, video.getPath(), "video/mp4", 1_700_000_000L + i, 3000L * i, 100_000L * i});
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its URI, projection, selection or order, gets all rows in
            // these six columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert stores nothing; delete and update below report 0 rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's video decoder: a video file opened for its frames has its duration (from its mvhd box,
     * else 3 s) and a frame at the start and at each second.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        /**
         * Paths that already have metadata and frames, so opening the same file again adds
         * nothing. The set is static, so it holds across retriever instances.
         */
        static final java.util.Set<String> decoded = new java.util.HashSet<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            File f = new File(path);
            // Only existing files are given metadata and frames; other paths go straight to super.
            if (f.isFile() && decoded.add(path)) {
                long ms = mp4Duration(f);
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
                Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF5C7A99);
                addFrame(path, 1, frame);
                // Frame times are in microseconds; a 3000 ms video gets frames at 1, 1,000,000,
                // 2,000,000 and 3,000,000 µs, all sharing one bitmap.
                for (long t = 1_000_000; t <= ms * 1000; t += 1_000_000) addFrame(path, t, frame);
            }
            // super runs in every case, so the shadow takes the path as its source whether or not
            // frames were added above.
            super.setDataSource(path);
        }
    }

    /**
     * Scans for "mvhd" followed by a version byte of 0. In that layout the timescale and duration
     * are big-endian 32-bit ints 16 and 20 bytes after the name's first byte. A timescale of 600
     * with a duration of 1800, for example, gives 3000 ms. A match whose timescale is not positive
     * is skipped and the scan goes on; when nothing matches, the result is 3000.
     */
    static long mp4Duration(File f) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(f.toPath());
            // Starting at 4 leaves room for the box size before the name, and i + 24 < length
            // keeps the 8-byte read inside the array.
            for (int i = 4; i + 24 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd' && data[i + 4] == 0) {
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data, i + 16, 8);
                    long scale = b.getInt(), duration = b.getInt();
                    if (scale > 0) return duration * 1000 / scale;
                }
            }
        } catch (java.io.IOException ignored) {
            // not readable: the default below
        }
        return 3000;
    }

    /**
     * The bitmap that frame draws into; it is replaced by one of a window's size only when that
     * window does not fit in it.
     */
    Bitmap screen;

    /** Draws the shown windows, as the display does each frame (scrolling pagers and animations move on). */
    void frame() {
        try {
            for (View root : windows()) {
                // Windows not yet laid out are skipped, because createBitmap rejects a width or
                // height of 0.
                if (root.getWidth() == 0 || root.getHeight() == 0) continue;
                if (screen == null || screen.getWidth() < root.getWidth() || screen.getHeight() < root.getHeight()) {
                    screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // The picture itself is not used; drawing is done only for the work that runs
                // while a view draws.
                root.draw(new Canvas(screen));
            }
        } catch (Exception e) {
            System.out.println("draw failed: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    List<View> windows() throws Exception {
        // WindowManagerGlobal is hidden API, so its singleton and its mViews list of root views
        // are read through reflection.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> below = new ArrayList<>();
        // Decor views of every activity below the top are left out as covered; any other shown
        // root, such as the top's decor or a dialog, stays.
        for (int i = 0; i < stack.size() - 1; i++) below.add(stack.get(i).controller.get().getWindow().getDecorView());
        List<View> roots = new ArrayList<>();
        // find and shot treat this list's order as bottom to top.
        for (View v : (List<View>) views.get(instance)) {
            if (v.isShown() && !below.contains(v)) roots.add(v);
        }
        return roots;
    }

    void dump() throws Exception {
        System.out.println("activity: " + (stack.isEmpty() ? "none" : top().getClass().getSimpleName()));
        for (View root : windows()) dump(root, 0);
    }

    void dump(View v, int depth) {
        // Only shown views with a visible part on screen are printed or walked.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        StringBuilder sb = new StringBuilder();
        String id = idName(v);
        // A line is printed only for views with an id name and for text views, indented one space
        // per level, e.g. ` mTitle TextView "Hi"`. Children of unnamed groups are still walked.
        if (id != null || v instanceof TextView) {
            for (int i = 0; i < depth; i++) sb.append(' ');
            sb.append(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            if (!v.isEnabled()) sb.append(" disabled");
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    String idName(View v) {
        // Views without an id give null; an id without a resource entry throws a RuntimeException,
        // which also gives null.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A tap: the view (or the nearest parent that takes taps, or a list's row) with that id name or text, or a link. */
    void perform(String[] p, boolean longClick) throws Exception {
        View v;
        try {
            // An optional third word picks the n-th match, counting from 0.
            v = find(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (IllegalArgumentException e) {
            if (link(p[1])) return;
            throw e;
        }
        // a tap focuses what takes focus in touch mode (a text box)
        if (v.isFocusableInTouchMode()) v.requestFocus();
        if (longClick) {
            // A long click goes to the found view itself, without climbing to a parent.
            v.performLongClick();
            return;
        }
        View target = v;
        // Climbs to the nearest clickable ancestor, but stops below an AdapterView, whose rows get
        // their taps from the list through performItemClick.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            // The list's direct child is the row, and the row's adapter position and id are passed
            // as a real tap would pass them.
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            // The found view gets performClick even when no clickable ancestor was found.
            target.performClick();
        }
    }

    /** A tap on a link (a clickable span) whose text is key. */
    boolean link(String key) throws Exception {
        for (View root : windows()) {
            List<View> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (View t : texts) {
                CharSequence text = ((TextView) t).getText();
                if (!(text instanceof Spanned)) continue;
                Spanned spanned = (Spanned) text;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (key.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                        span.onClick(t);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void collectTexts(View v, List<View> found) {
        // Only shown views count, but with no visible-area check, so a link scrolled out of view
        // can still be tapped.
        if (!v.isShown()) return;
        if (v instanceof TextView) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** The n-th shown view (topmost window first) whose id name or text is key. */
    View find(String key, int n) throws Exception {
        List<View> roots = windows();
        List<View> found = new ArrayList<>();
        // Windows are searched from the last one, so matches in a dialog come before matches in
        // the activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), key, found, false);
        if (found.size() <= n) {
            // below the visible part of a scroll view: scrolled to, as a user would, then looked for again
            List<View> hidden = new ArrayList<>();
            // With clipped set, views scrolled out of sight are collected too;
            // requestRectangleOnScreen with immediate true makes their scrolling parents bring
            // each one into view.
            for (View root : roots) collect(root, key, hidden, true);
            for (View v : hidden) v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            found.clear();
            for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), key, found, false);
        }
        // n counts from 0, so "#1" in the message means the second match.
        if (found.size() <= n) throw new IllegalArgumentException("no view " + key + (n > 0 ? " #" + n : ""));
        return found.get(n);
    }

    void collect(View v, String key, List<View> found, boolean clipped) {
        // clipped drops only the on-screen check; views that are not shown are still skipped.
        if (!v.isShown() || (!clipped && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        // A view matches by its id's entry name or by its exact text.
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), key, found, clipped);
        }
    }

    void scroll(View v, int position) throws Exception {
        if (v instanceof SwipeRefreshLayout) {
            // the pull-down gesture: the spinner shows and the listener is told
            ((SwipeRefreshLayout) v).setRefreshing(true);
            // setRefreshing(true) does not call the listener, so mListener is read through
            // reflection and called directly; a layout with no listener fails here.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        } else if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(position);
        else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(position);
        else if (v instanceof AbsListView) ((AbsListView) v).setSelection(position);
        else v.scrollTo(0, position);
    }

    void shot(File out) throws Exception {
        List<View> roots = windows();
        // The first window sets the image size, e.g. 720×1280 px for the 360×640 dp xhdpi screen;
        // each window is drawn at its screen location over the ones before it.
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        // Made absolute so that a bare file name still has a parent folder to create.
        File file = out.getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("shot: " + file);
    }
}
