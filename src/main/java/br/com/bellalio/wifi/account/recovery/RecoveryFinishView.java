/*
 * A LinearLayout that inflates the recovery finish layout into itself and shows the given text in
 * its single bound TextView.
 */
package br.com.bellalio.wifi.account.recovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RecoveryFinishView extends LinearLayout {

    @BindView(R.id.recovery_sent_email)
    TextView textSentMail;

    public RecoveryFinishView(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors go through this method. Binding must follow inflation, because the
     * TextView exists only once the layout has been inflated.
     */
    private void init() {
        inflate(getContext(), R.layout.activity_recovery_finish, this);
        ButterKnife.bind(this);
    }

    /**
     * RecoveryActivity.showMessage passes the successful response's message here.
     */
    public void setMessage(String message) {
        textSentMail.setText(message);
    }

    public RecoveryFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecoveryFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
