/*
 * Loads a comma-separated language table from the app assets into memory and returns text by key
 * from the column chosen by a language id. init must run with an AssetManager before any lookup,
 * setLang chooses the column, and getLangText reads it, falling back to the key itself when no row
 * matches.
 */
package slsk.dbtp.nbni.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LangUtils {

    /**
     * Maps each row's first column to the whole row, so index 0 holds the key and later indices
     * hold the translated texts.
     */
    private HashMap<String, String[]> allLang = new HashMap<>();
    /**
     * Column index into each row; until setLang runs it is 0, so lookups return the key column.
     */
    private int currLanguage = 0;

    private static final LangUtils Instance = new LangUtils();
    private AssetManager assetManager;

    public static LangUtils getInstance() {
        return Instance;
    }

    /**
     * 初始化语言数据
     */
    public void init(AssetManager _am) {
        // lang.txt 每行以逗号分隔，首列为key
        this.assetManager = _am;

        // On a read error this string may be partial or empty; an empty string still yields one
        // row keyed by "".
        String str = readStringFromAssets("lang.txt");
        String[] langsAllStrArr = str.split("\n");
        for (int i = 0; i < langsAllStrArr.length; ++i) {
            // The -1 limit keeps trailing empty fields, so a row whose last texts are blank keeps
            // its full column count.
            String[] langsArr = langsAllStrArr[i].split(",", -1);
            // A repeated key replaces the row stored earlier.
            allLang.put(langsArr[0], langsArr);
        }
    }

    /**
     * 设置当前语言id
     */
    public void setLang(int langId) {
        // Example: id 10100 gives (10100 - 10000) / 100 = 1, and id 10250 gives 2 because integer
        // division drops the remainder.
        currLanguage = (langId - 10000) / 100;
        LogUtils.d("当前语言:" + currLanguage);
    }

    /**
     * 根据key传递进来获取当前语言对应的字符
     */
    public String getLangText(String key) {
        String[] arr = allLang.get(key);
        if (arr != null) {
            // The row must have more than currLanguage columns for this index to exist.
            return arr[currLanguage];
        } else {
            return key;
        }
    }


    private String readStringFromAssets(String fileName) {
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = assetManager.open(fileName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            // Lines are rejoined with a newline between them but none at the end, so the split in
            // init sees exactly the file's lines.
            String line = br.readLine();
            if (line != null)
                sb.append(line);
            while ((line = br.readLine()) != null) {
                sb.append("\n" + line);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (isr != null)
                    isr.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
