/*
 * Shows one FAQ question and its answer, both passed in the intent that createIntent builds.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorsano.myemtel.R;

/**
 * Shows one FAQ entry: the question, and its answer rendered from HTML.
 */
public class FaqDetailScreen extends BaseActivity {
    private static final String QUESTION = "question";
    private static final String ANSWER = "answer";

    /**
     * Puts the question and answer in string extras under the keys that onReady reads back.
     */
    public static Intent createIntent(Context context, String question, String answer) {
        Intent intent = new Intent(context, FaqDetailScreen.class);
        intent.putExtra(QUESTION, question);
        intent.putExtra(ANSWER, answer);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are filled in onReady, once GTM can supply the toolbar title.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_faq"));
        TextView tvFaqQuestion = findViewById(R.id.tvFaqQuestion);
        TextView tvFaqAnswer = findViewById(R.id.tvFaqAnswer);
        String question = getIntent().getStringExtra(QUESTION);
        String answer = getIntent().getStringExtra(ANSWER);
        // A missing extra becomes empty text, which also keeps a null out of Html.fromHtml for the
        // answer.
        tvFaqQuestion.setText(question == null ? "" : question);
        // The answer may carry HTML markup, as offer details do.
        tvFaqAnswer.setText(Html.fromHtml(answer == null ? "" : answer));
    }
}
