/*
 * Shows a full-screen app-update prompt. Callers set the title, message and button texts, and give
 * a listener through setButtons, before the dialog is first shown. onCreate then inflates the
 * layout, looks up the views, copies the stored values onto them and wires the three buttons to
 * the listener. While the dialog is showing, setProgress updates the bar and percentage text, and
 * showForceCancel swaps the normal button row for the force-update layout.
 */
package com.mellerex.gzjjb.update2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.sgyl.R;

public class UpdateDialog extends Dialog
{
    private LinearLayout buttonLayout;

    private TextView titleView;

    private TextView tipView;

    private TextView messageView;

    private Button cancelButton;

    private Button okButton;

    /**
     * Kept until onCreate copies them to the views; a value set after the dialog is created is not
     * shown, since updateViews runs only from onCreate.
     */
    private String title, message, cancelText, okText;

    private UpdateDialogListener listener;

    private Context context;
    
    
    //应用更新信息
    private  UpdateVersionRes updateInfo;
    //应用更新进度条
    private  ProgressBar progressBar;
    
    private  TextView progressView;
    //强制更新布局
    private  LinearLayout forceUpdateLayout;
    
    private  Button forceCancelButton;

    /**
     * 创建更新弹出框
     * @param context
     * @param updateInfo
     */
    public UpdateDialog(Context context,UpdateVersionRes updateInfo)
    {
        super(context, R.style.FullscreenDialogStyle);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    private void updateViews()
    {
        // A null stored value leaves the layout's own text in place.
        if (title != null)
            titleView.setText(title);
        if (message != null)
            messageView.setText(message);
        if (cancelText != null)
            cancelButton.setText(cancelText);
        if (okText != null)
            okButton.setText(okText);
        
        //强制更新弹出框
        if(updateInfo!=null&&updateInfo.data!=null&&"1".equalsIgnoreCase(updateInfo.data.apkForced)){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }

       
    }

    private void bindListeners()
    {
        // Clicks go straight to listener, so setButtons must have supplied one before the dialog
        // is created.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onCancel();
            }
        });
        
        forceCancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                listener.onForceCancel();
            }
            
        });
    }

    private void findViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        messageView = (TextView) findViewById(R.id.tv_message);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        forceUpdateLayout = (LinearLayout) findViewById(R.id.ll_forceUpdate);
        progressBar =(ProgressBar) findViewById(R.id.progressBar);
        progressView =(TextView) findViewById(R.id.tv_progress);
        
        forceCancelButton = (Button)findViewById(R.id.btn_forceCancel);
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setButtons(String cancelText, String okText,
            UpdateDialogListener listener)
    {
        this.cancelText = cancelText;
        this.okText = okText;
        this.listener = listener;
    }
    
    /**
     * Before onCreate both views are null and the call does nothing; afterwards, e.g. percent 42
     * sets the bar to 42 and the text to "42%".
     */
    public void setProgress(int percent){
        if(progressBar!=null){
            progressBar.setProgress(percent);
        }
        
        if(progressView!=null){
            progressView.setText(percent+"%");
        }
        
    }

    public void setTitleText(String title)
    {
        this.title = title;
    }

    @Override
    public void setTitle(int resId)
    {
        // Overrides Dialog.setTitle without calling it: the resolved string is only stored and
        // reaches tv_title through updateViews.
        this.title = context.getResources().getString(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        // Touching outside does not dismiss the dialog; findViews must run before updateViews and
        // bindListeners, which use the views it looks up.
        setCanceledOnTouchOutside(false);
        findViews();
        updateViews();
        bindListeners();
    }


    /**
     * 隐藏普通按钮，显示强制更新布局及其按钮
     */
    public void showForceCancel(String buttonText) {
        // Each view is null-checked because the views do not exist until onCreate, so an earlier
        // call changes nothing.
        if(buttonLayout!=null){
            buttonLayout.setVisibility(View.GONE);
        }
        if(forceUpdateLayout!=null){
            forceUpdateLayout.setVisibility(View.VISIBLE);
        }
        if(forceCancelButton!=null){
            forceCancelButton.setText(buttonText);
        }
    }


    public interface UpdateDialogListener
    {
        void onConfirm();

        void onCancel();

        void onForceCancel();
    }

}
