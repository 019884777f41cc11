/*
 * Shows the item being reported, as its name followed by its title or its cleaned content, and
 * lets the user pick one of five reasons and add optional remarks. The commit menu sends these
 * through TopicDao with request code 109. The activity is TopicDao's listener: a successful 109
 * reply closes the screen with a success toast, and any error closes it with a failure toast.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.CommonUtils;

import java.util.HashMap;

/**
 * 举报界面
 *
 */
public class ReporterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IRequestStatusListener {

    private RadioGroup report_radioGroup;
    private TextView content;
    private Intent intent;
    private String targetId;
    private String type;
    private String report_title;
    private String report_content;
    private String report_name;
    private EditText mRemarksText;

    /**
     * -1 when absent; image markers are appended only when the text content is empty.
     */
    private int imagesize;

    /**
     * Reason index from 0 to 4; -1 until a radio button is checked, which blocks commit.
     */
    private int pos = -1;

    protected TopicDao mTopicDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.global_report));
        setContentView(R.layout.activity_report);
        setActionBar();
        initViews();
    }

    private void initViews() {
        // The listener is set here, before any request can be sent, so replies reach onSuccess and
        // onError.
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        intent = getIntent();
        type = getIntent().getStringExtra("type");
        targetId = intent.getStringExtra("targetId");

        report_title = intent.getStringExtra("report_title");
        report_content = intent.getStringExtra("report_content");
        // Inline images are replaced first, then every tag is stripped, so "<p>hi</p>" becomes
        // "hi"; a missing extra becomes "".
        report_content = (report_content != null) ? CommonUtils.findImgAndReplace(report_content) : "";
        report_content = (report_content != null) ? report_content.replaceAll("<[^>]+>", "") : "";
        report_name = intent.getStringExtra("report_name");
        imagesize = intent.getIntExtra("imagesize", -1);
        report_radioGroup = (RadioGroup) findViewById(R.id.report_radiogroup);
        report_radioGroup.setOnCheckedChangeListener(this);
        content = (TextView) findViewById(R.id.report_nameandcontent);
        mRemarksText = (EditText) findViewById(R.id.report_remarks);
        String contentStr = new String(report_name + "：");
        // Type "3" shows the title instead of the content.
        if ("3".equals(type)) {
            contentStr += report_title;
        } else {
            contentStr += report_content;
        }
        int color_01 = ThemeUtil.getTextColor(this, R.attr.t_5);
        int color_02 = ThemeUtil.getTextColor(this, R.attr.t_3);
        if (imagesize > 0 && StringUtils.isEmpty(report_content)) {
            // With imagesize 2 and empty content, the report_pic string is appended twice.
            for (int i = 0; i < imagesize; i++) {
                contentStr += getString(R.string.report_pic);
            }
        }
        Log.i("ReporterActivity", "contentStr:" + contentStr);
        SpannableString spanStr = new SpannableString(contentStr);
        // The first span covers the name plus the full-width colon; for name "Tom" that is indices
        // 0 to 4.
        spanStr.setSpan(new ForegroundColorSpan(color_01), 0, report_name.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The second colour starts at name length + 2 and is applied only when the text reaches
        // past that index.
        if (contentStr.length() > report_name.length() + 2) {
            spanStr.setSpan(new ForegroundColorSpan(color_02), report_name.length() + 2, contentStr.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        content.setText(spanStr);
        // The keyboard starts hidden, and the layout resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_menu_commit, menu);
        return true;
    }

    //ActionBar点击事件：
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            ActivityUtils.goBack(this);
        } else if (itemId == R.id.menu_commit) {
            if (pos == -1) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.report_empty));
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                // The reason is sent as its 0–4 index in string form.
                params.put("params[reason]", pos + "");
                params.put("params[target_id]", targetId);
                params.put("params[type]", type);
                // Empty remarks are sent as an empty string rather than omitted.
                if (TextUtils.isEmpty(mRemarksText.getText().toString())) {
                    params.put("params[remarks]", "");
                } else {
                    params.put("params[remarks]", mRemarksText.getText().toString());
                }
                // Request code 109 is what onSuccess checks before closing.
                mTopicDao.sendReport(params, 109);
            }
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the five radio ids to 0–4; any other id leaves pos unchanged.
        if (checkedId == R.id.report_id_01) {
            pos = 0;
        } else if (checkedId == R.id.report_id_02) {
            pos = 1;
        } else if (checkedId == R.id.report_id_03) {
            pos = 2;
        } else if (checkedId == R.id.report_id_04) {
            pos = 3;
        } else if (checkedId == R.id.report_id_05) {
            pos = 4;
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Only the report request closes the screen; other success codes are ignored.
        if (requestCode == 109) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.report_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Closes the screen on any error, whatever the request code.
        finish();
        Toast.makeText(this, getResources().getString(R.string.global_commit_fail), Toast.LENGTH_LONG).show();
    }
}
