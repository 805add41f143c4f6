/*
 * Notification body asking for payment, with a top-up button and a close button. Each button gets
 * a listener class that holds this view. setListener stores the PaymentRequiredCallback in a
 * package-private field.
 */
package com.dalromex.vision.push.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalromex.vision.R;
import com.dalromex.vision.widget.Button;

public class PushPaymentRequiredContent extends PushNotificationContent {
    PaymentRequiredCallback listener;
    /**
     * Assigned only after the superclass constructor has already inflated the layout.
     */
    Context context; 
    Button topUpButton;
    Button closeButton;

    public PushPaymentRequiredContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushPaymentRequiredContent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        this.context = context;
    }
    
    @Override
    protected final int layoutId() {
        return R.layout.push_notification_payment_required;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();  
    }
    
    /**
     * Buttons missing from the layout get no listener. super.onFinishInflate runs only after both
     * buttons have been wired.
     */
    protected void onFinishInflate() { 
        this.topUpButton = (Button) this.findViewById(R.id.push_payment_top_up_button);
        if (this.topUpButton != null) {
            this.topUpButton.setOnClickListener(new PaymentRequiredConfirmListener(this));
        }
        
        this.closeButton = (Button) this.findViewById(R.id.push_payment_close_button);
       if (this.closeButton != null) {
           this.closeButton.setOnClickListener(new PaymentRequiredNoopListener(this));
        }
       super.onFinishInflate();
    }
    
    public final void setListener(PaymentRequiredCallback listener) {
       this.listener = listener;
    }

}
