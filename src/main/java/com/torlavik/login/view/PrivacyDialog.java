/*
 * Shows a privacy text from the app's assets in a dialog that cannot be dismissed by back press or
 * outside touch, and reports the user's choice through a callback. The constructor inflates the
 * layout and fills a scrollable TextView via initAssets, which opens the asset and passes the
 * stream to getString for UTF-8 line-by-line reading. The cancel and agree buttons each dismiss
 * the dialog and then call onSel with false or true. The window is then centred and sized to
 * almost the full screen.
 */
package com.torlavik.login.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlavik.login.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyDialog extends Dialog {
    private LayoutInflater mInflater;
    private Context mContext;
    private View mView;
    private IPrivacy mIPrivacy;

    public PrivacyDialog(@NonNull Context context,IPrivacy iPrivacy) {
        super(context, R.style.dialog_common);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mIPrivacy = iPrivacy;
        mView = mInflater.inflate(R.layout.dialog_privacy,null);
        setContentView(mView);
        // With both cancel paths off, the dialog closes only through one of the two buttons, and
        // each of them reports a choice.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_1 = mView.findViewById(R.id.tv_1);
        // Lets the TextView scroll long text by itself without a surrounding ScrollView.
        tv_1.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_1.setText(initAssets("privacy.txt"));

        mView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mIPrivacy.onSel(false);
            }
        });
        mView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mIPrivacy.onSel(true);
            }
        });

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pixel margins, not dp: a 1080x1920 screen gives a 1020x1840 window.
        lp.width = dm.widthPixels - 60;
        lp.height = dm.heightPixels - 80;
        window.setAttributes(lp);

    }

    /**
     * Returns null if the asset cannot be opened or read; try-with-resources closes the stream
     * once getString has consumed it.
     */
    public String initAssets(String name){
        String content = null;
        try (InputStream is = mContext.getAssets().open(name)) {
            content = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Every line read gets "\n" appended, so any line endings become "\n" and non-empty input ends
     * with a newline; an empty stream gives "". On a read error the text read so far is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * isOk is true when the agree button was tapped and false for cancel.
     */
    public interface IPrivacy{
        void onSel(boolean isOk);
    }
}
