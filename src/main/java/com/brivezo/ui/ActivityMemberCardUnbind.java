/*
 * Lets the user unbind a member card by entering the card's password, a phone number and an
 * SMS-style verification code, while the card number comes read-only from the "member_card" intent
 * extra. The code button runs a countdown after each successful code request, and
 * checkCountDownContinued is asked with the entered phone before any new request, so a running
 * countdown blocks repeat requests. The commit button and the keyboard Done action both run the
 * same validation before the unbind request is sent. On success it raises
 * MovieApp.sRefreshMembercardList so the card list reloads, then closes with RESULT_OK.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.jindian.R;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.widget.CountDownButton;

public class ActivityMemberCardUnbind extends ActivityBaseCommonTitle implements View.OnClickListener,
        CountDownButton.ICountDownListener {
    /**
     * Seconds the code button stays blocked after a code is sent; handed to settingCountDown when
     * the views are set up.
     */
    private static final int VALIDCODE_BLOCK_SECONDS = 60;
    /**
     * Card being unbound, re-read from the intent on every resume; its number fills edtCardCode.
     */
    private MemberCard mMemberCard;

    /**
     * A TextView despite the prefix: it shows the card number set from mMemberCard, so the
     * empty-card check only fails when that card has no number.
     */
    private TextView edtCardCode;
    private EditText edtPassword;
    private EditText edtPhone;
    private CountDownButton btnValidcode;
    private EditText edtValidcode;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_card_unbind);

        initView();
    }

    private void initView() {
        edtCardCode = (TextView) findViewById(R.id.edt_card_code);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtValidcode = (EditText) findViewById(R.id.edt_validcode);
        // The Done key triggers the same validated unbind as the commit button; other IME actions
        // return false and fall through to default handling.
        edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performUnbindMemberCard();
                    handled = true;
                }
                return handled;
            }
        });
        btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
        btnValidcode.settingCountDown(VALIDCODE_BLOCK_SECONDS, 1);
        btnValidcode.setOnClickListener(this);
        btnValidcode.setICountDownListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMemberCard = (MemberCard) getIntent().getSerializableExtra("member_card");
        edtCardCode.setText(mMemberCard.getCardNo());
        // Called with the current phone text so the button can pick up a countdown already
        // running; the returned flag is only acted on in onClick.
        btnValidcode.checkCountDownContinued(getInputPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            performUnbindMemberCard();
            break;
        case R.id.btn_validcode:
            // Card number, password and phone are checked in that order, so only the first problem
            // is reported and no request is sent until all pass.
            if (edtCardCode.length() == 0) {
                toastShort("请输入会员卡号");
            } else if (edtPassword.length() == 0) {
                toastShort("请输入会员卡密码");
            } else if (VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
                // True while a countdown is still running for this phone, in which case the
                // request is refused with a toast instead of being sent.
                if (btnValidcode.checkCountDownContinued(getInputPhone())) {
                    toastShort(R.string.msg_validcode_blocked);
                } else {
                    // The progress shown here is dismissed in both callbacks of
                    // sendQueryValidcode.
                    Progress.showProgress(mContext);
                    sendQueryValidcode();
                }
            }
            break;
        }
    }

    /**
     *	会员卡解绑
     */
    private void performUnbindMemberCard() {
        // Same checks as the code request plus a non-empty code; only when all pass is the
        // progress shown and the unbind request sent.
        if (edtCardCode.length() == 0) {
            toastShort("请输入会员卡号");
        } else if (edtPassword.length() == 0) {
            toastShort("请输入会员卡密码");
        } else if (VerifyUtil.isPhoneEnable(mContext, edtPhone)
                && !VerifyUtil.isValidcodeEmpty(mContext, edtValidcode)) {
            Progress.showProgress(mContext);

            sendUnbindMemberCard();
        }
    }

    private void sendUnbindMemberCard() {
        // Field values are sent exactly as typed; no trimming happens on this side.
        Query.MemberQuery.unbind(mContext, getInputMemberCard(),
                getInputMemberPassword(), getInputPhone(), getInputValidcode(),
                new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                Progress.dismissProgress();

                toastShort("会员卡已解除绑定");
                MovieApp.sRefreshMembercardList = true;   //解绑完后将会员卡列表界面刷新
                // Returns to the caller with RESULT_OK; the refresh flag set just above is what
                // makes the list screen requery in its onResume.
                performBack(Activity.RESULT_OK);
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();
                // The server's message is shown as is and the fields are kept, so the user can
                // correct and retry.
                toastShort(error);
            }
        });
    }

    /**
     * 获取解绑验证码
     */
    private void sendQueryValidcode() {
        Query.MemberQuery.unbindValidcode(mContext, getInputPhone(),
                getInputMemberCard(), getInputMemberPassword(), new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void t) {
                Progress.dismissProgress();
                toastShort(R.string.status_validcode_success);
                // The countdown starts only after the server confirms the code was sent, so a
                // failed request leaves the button usable at once.
                btnValidcode.countDown(getInputPhone());
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();
                toastShort(error);
            }
        });
    }

    @Override
    public void onCountDown(long second) {
        // Each tick relabels the button with the remaining seconds, e.g. 45 gives "45秒"; onReset
        // restores the original label when the countdown ends.
        btnValidcode.setText(second + "秒");
    }

    @Override
    public void onReset() {
        btnValidcode.setText("获取验证码");
    }

    private String getInputMemberCard() {
        return edtCardCode.getText().toString();
    }

    private String getInputMemberPassword() {
        return edtPassword.getText().toString();
    }

    private String getInputPhone() {
        return edtPhone.getText().toString();
    }

    private String getInputValidcode() {
        return edtValidcode.getText().toString();
    }
}
