/*
 * Keeps a queue of undelivered packet strings in a JSON file named by DATABASE_NAME in the app's
 * internal files directory, stored as an object whose "data" array holds objects each carrying one
 * "packet" string. One shared instance comes from getInstence, which also keeps the Context that
 * every file operation uses to find that directory, so getInstence must run with a usable Context
 * before test is called. The test dispatcher turns an operation code into one of five actions:
 * append a failed packet, resend the queued packets through a SAMSocketThread and keep only those
 * that fail again, count the queued entries, report whether any exist, or create an empty file.
 * Each rewrite deletes the file, recreates it empty and writes the whole new JSON text in one go.
 */
package com.garridex.sam.json;

import android.content.Context;

import com.garridex.sam.thread.SAMSocketThread;
import com.kt.olleh.manager.mediainfo.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFM {

    private static final String DATABASE_NAME = "SAM_DATA_APPID.json";
    /**
     * Only the Context from the first getInstence call is stored; later calls return the same
     * instance and ignore their argument.
     */
    private static JsonFM jsonInst = null;
    private static Context mctx = null;
    private final String TAG = "json";
    /**
     * Operation codes understood by test; any other value does nothing and returns null.
     */
    public static final int READ = 1;
    public static final int ERROR = 2;
    public static final int GET_COUNT = 3;
    public static final int FILE_CHECK = 4;
    public static final int CREATE_FILE = 5;
    /**
     * Queue length from which ErrorToJsonFile starts copying old entries at a later index instead
     * of from the first one.
     */
    private static int MAX_COUNT = 32;

    public JsonFM() {


    }

    /**
     * Lazily builds the single instance under the class lock, so concurrent first calls cannot
     * create two.
     */
    public static synchronized JsonFM getInstence(Context ctx) {
        if (jsonInst == null) {
            jsonInst = new JsonFM();
            mctx = ctx;
        }

        return jsonInst;
    }

    /**
     * Only GET_COUNT and FILE_CHECK return a value, an autoboxed int; READ, ERROR and CREATE_FILE
     * return null. msg is read only for ERROR, fname only for FILE_CHECK and socketThread only for
     * READ, and only the ERROR path can throw the declared exceptions.
     */
    public synchronized Object test(int func, SAMSocketThread socketThread, String msg, String fname) throws JSONException, IOException {
        switch (func) {
            case READ:
                SuccessToJsonFile(socketThread);
                break;
            case ERROR:
                ErrorToJsonFile(msg);
                break;
            case GET_COUNT:
                return GetCountSaveFile();
            case FILE_CHECK:
                return SaveFileCheck(fname);
            case CREATE_FILE: {
                CreateJsonFile();
            }
            break;
        }
        return null;
    }

    /**
     * Does nothing when the file is absent. Otherwise each queued packet is sent in order with its
     * index, and any whose sendPacket result is zero or negative is collected. Example: three
     * queued packets where only the second fails leave a file holding that one packet.
     */
    private synchronized void SuccessToJsonFile(SAMSocketThread socketThread) {
        File sdDir = mctx.getFilesDir();
        String dirPath = sdDir.getAbsolutePath();
        int i = 0;

        File file = new File(dirPath + "/" + DATABASE_NAME);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dirPath + "/" + DATABASE_NAME);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            // Reads in chunks of 1024 * 1024 chars. A full chunk is appended whole, while a
            // partial one is appended char by char up to the count read, so characters left in the
            // buffer from an earlier read are not added.
            char[] readBuf = new char[1024 * 1024];
            StringBuilder sb = new StringBuilder();
            int resultSize = 0;
            try {
                while ((resultSize = br.read(readBuf)) != -1) {
                    if (resultSize == 1024 * 1024) {
                        sb.append(readBuf);
                    } else {
                        for (i = 0; i < resultSize; i++) {
                            sb.append(readBuf[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            closeReader(br);
            String jString = sb.toString();
            try {
                int size = 0;
                JSONObject jObject = new JSONObject(jString);
                JSONArray datas = jObject.getJSONArray("data");
                JSONObject jWObject = new JSONObject();
                JSONArray jArray = new JSONArray();
                Log.d(TAG, "SuccessToJsonFile.읽어온 내용 갯수 : " + datas.length());

                size = datas.length();
                for (i = 0; i < size; i++) {
                    String strpacket = datas.getJSONObject(i).getString("packet");
                    // The loop index is passed along with the packet, so packets are sent in their
                    // stored order.
                    if (socketThread.sendPacket(i, strpacket, true) <= 0) {
                        JSONObject sObject = new JSONObject();
                        String strmsg = datas.getJSONObject(i).getString("packet");
                        sObject.put("packet", strmsg);
                        jArray.put(sObject);
                        // "data" is set on the output object only when at least one send failed,
                        // which matches the check before rewriting below.
                        jWObject.put("data", jArray);
                    }
                }
                // The file is deleted even when every packet was sent, so full success leaves no
                // file and GET_COUNT then returns 0.
                File deletefile = new File(dirPath + "/" + DATABASE_NAME);
                deletefile.delete();
                if (jArray.length() > 0) {
                    CreateJsonFile();
                    FileOutputStream fos = null;
                    fos = new FileOutputStream(dirPath + "/" + DATABASE_NAME);
                    fos.write(jWObject.toString().getBytes());
                    fos.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends msg as a new "packet" entry after the existing queue, creating an empty file first
     * when none exists so the read below has something to open.
     */
    private synchronized void ErrorToJsonFile(String msg) throws JSONException, IOException //실패할 경우 ( 데이터 보내지 못함 )
    {
        Log.d("json", "ErrorToJsonFile.파일쓰기:" + msg);
        File sdDir = mctx.getFilesDir();
        String dirPath = sdDir.getAbsolutePath();
        int i = 0;

        File file = new File(dirPath + "/" + DATABASE_NAME);
        if (!file.exists()) {
            CreateJsonFile();
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dirPath + "/" + DATABASE_NAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        char[] readBuf = new char[1024 * 1024];
        StringBuilder sb = new StringBuilder();
        int resultSize = 0;
        try {
            while ((resultSize = br.read(readBuf)) != -1) {
                if (resultSize == 1024 * 1024) {
                    sb.append(readBuf);
                } else {
                    for (i = 0; i < resultSize; i++) {
                        sb.append(readBuf[i]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeReader(br);
        String jString = sb.toString();

        // A freshly created empty file has no text to parse, so it goes to the else branch, which
        // writes a one-entry queue holding just msg.
        if (jString.length() > 0) {
            try {
                int size = 0, nStart = 0, nEnd = 0;
                JSONObject jObject = new JSONObject(jString);
                JSONArray datas = jObject.getJSONArray("data");

                size = datas.length();
                nStart = 0;
                nEnd = size;

                if (size >= MAX_COUNT) {
                    nStart = (size - MAX_COUNT + 1);
                    nEnd = MAX_COUNT;
                }
                if (size > 0) {
                    JSONObject jWObject = new JSONObject();
                    JSONArray jArray = new JSONArray();
                    for (i = nStart; i < nEnd; i++) {
                        JSONObject sObject = new JSONObject();
                        if (datas.getJSONObject(i) != null) {
                            String strmsg = datas.getJSONObject(i).getString("packet");
                            sObject.put("packet", strmsg);
                            jArray.put(sObject);
                        }
                    }
                    // The new message always goes last, after the copied older entries.
                    JSONObject sObject = new JSONObject();
                    sObject.put("packet", msg);
                    jArray.put(sObject);
                    jWObject.put("data", jArray);

                    File deletefile = new File(dirPath + "/" + DATABASE_NAME);
                    deletefile.delete();

                    CreateJsonFile();
                    FileOutputStream fos = null;
                    fos = new FileOutputStream(dirPath + "/" + DATABASE_NAME);
                    fos.write(jWObject.toString().getBytes());
                    fos.close();
                }

            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();

                File deletefile = new File(dirPath + "/" + DATABASE_NAME);
                deletefile.delete();
            }
        } else {
            JSONObject jWObject = new JSONObject();
            JSONArray jArray = new JSONArray();

            JSONObject sObject = new JSONObject();
            sObject.put("packet", msg);
            jArray.put(sObject);
            jWObject.put("data", jArray);

            File deletefile = new File(dirPath + "/" + DATABASE_NAME);
            deletefile.delete();

            CreateJsonFile();
            FileOutputStream fos = null;
            fos = new FileOutputStream(dirPath + "/" + DATABASE_NAME);
            fos.write(jWObject.toString().getBytes());
            fos.close();
        }
        // Re-reads and parses the file that was just written; the returned flag is not used here.
        SaveFileCheck("ErrorToJsonFile");
    }

    /**
     * Returns 0 when the file is missing, the "data" length when it parses, and -1 when it does
     * not. Example: after CREATE_FILE the file is empty, new JSONObject("") throws, and the result
     * is -1.
     */
    private synchronized int GetCountSaveFile() {
        File sdDir = mctx.getFilesDir();
        String dirPath = sdDir.getAbsolutePath();
        File file = new File(dirPath + "/" + DATABASE_NAME);
        int nRet = -1;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dirPath + "/" + DATABASE_NAME);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            char[] readBuf = new char[1024 * 1024];
            StringBuilder sb = new StringBuilder();
            int resultSize = 0;
            try {
                while ((resultSize = br.read(readBuf)) != -1) {
                    if (resultSize == 1024 * 1024) {
                        sb.append(readBuf);
                    } else {
                        for (int i = 0; i < resultSize; i++) {
                            sb.append(readBuf[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            closeReader(br);
            String jString = sb.toString();

            try {
                JSONObject jObject = new JSONObject(jString);
                JSONArray datas = jObject.getJSONArray("data");
                nRet = datas.length();
            } catch (JSONException e) {
                e.printStackTrace();
                nRet = -1;
            }
        } else {
            nRet = 0;
        }

        return nRet;

    }

    /**
     * Returns 1 only when the file exists, parses, and its "data" array has at least one entry; a
     * missing, empty or unparsable file gives 0. The fname argument is not read.
     */
    private synchronized int SaveFileCheck(String fname) {
        File sdDir = mctx.getFilesDir();
        String dirPath = sdDir.getAbsolutePath();
        File file = new File(dirPath + "/" + DATABASE_NAME);
        int i = 0, rtnValue = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dirPath + "/" + DATABASE_NAME);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            char[] readBuf = new char[1024 * 1024];
            StringBuilder sb = new StringBuilder();
            int resultSize = 0;
            try {
                while ((resultSize = br.read(readBuf)) != -1) {
                    if (resultSize == 1024 * 1024) {
                        sb.append(readBuf);
                    } else {
                        for (i = 0; i < resultSize; i++) {
                            sb.append(readBuf[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            closeReader(br);
            String jString = sb.toString();
            try {
                int size = 0;
                JSONObject jObject = new JSONObject(jString);
                JSONArray datas = jObject.getJSONArray("data");

                size = datas.length();
                // getString throws when an entry lacks "packet", which lands in the catch and
                // leaves the result at 0 even if other entries are fine.
                for (i = 0; i < size; i++) {
                    if (datas.getJSONObject(i) != null) {
                        String strmsg = datas.getJSONObject(i).getString("packet");
                    }
                }
                if (size > 0) {
                    rtnValue = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rtnValue;
    }

    /**
     * Creates the files directory when it is missing and then an empty file. createNewFile leaves
     * an existing file untouched, which is why the rewriting callers delete the file first.
     */
    private synchronized void CreateJsonFile() {
        File sdDir = mctx.getFilesDir();
        String dirPath = sdDir.getAbsolutePath();
        File savepath = new File(dirPath);
        if (!savepath.exists()) {
            savepath.mkdirs();
        }
        File savefile = new File(dirPath + "/" + DATABASE_NAME);
        try {
            savefile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure to close is logged and swallowed, so callers carry on and parse whatever text was
     * already read.
     */
    private static void closeReader(BufferedReader br) {
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
