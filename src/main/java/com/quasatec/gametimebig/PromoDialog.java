/*
 * Shows a promotion dialog. The constructor inflates the layout, sets the title and wires two
 * buttons. The no button only dismisses the dialog. The yes button dismisses it and opens promoURL
 * with an ACTION_VIEW intent.
 */
package com.quasatec.gametimebig;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PromoDialog extends Dialog {

    /**
     * Kept for the yes click, and parsed into a Uri only at click time.
     */
    private String promoURL;

    public PromoDialog(Context context, String promoURL, String promoTitle) {
        super(context);
        setContentView(R.layout.promo_dialog);

        this.promoURL = promoURL;

        setTitleText(promoTitle);

        setButtonListeners();

    }

    private void setTitleText(String promoTitle) {
        ((TextView)findViewById(R.id.promo_dialog_title)).setText(promoTitle);
    }

    private void setButtonListeners(){
        ((Button)findViewById(R.id.promo_dialog_button_no)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoDialog.this.dismiss();
            }
        });

        ((Button)findViewById(R.id.promo_dialog_button_yes)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoDialog.this.dismiss();
                // The intent is started through getOwnerActivity. The dialog therefore needs an
                // owner activity, which Android sets when the context given to the constructor is
                // an Activity.
                PromoDialog.this.getOwnerActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PromoDialog.this.promoURL)));
            }
        });
    }
}
