/*
 * Shows a delete confirmation popup with a message, OK and Cancel buttons and an optional
 * checkbox, and reports the outcome to the hosting activity. Arguments supply the message, title,
 * event values, data and whether the checkbox shows; when there are none, the bundle saved under
 * "bundle" by onSaveInstanceState is used. onCreateView applies the message and that visibility.
 * OK turns the checkbox state and its visibility into one event code, passed to the activity as a
 * ResultCallback; Cancel calls dismissProgress on the activity as a BaseActivity. The host must
 * implement both for the casts in onClick to succeed.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResultCallback;
import unnamed.StringUtils;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class DeleteDialogFragment extends DialogFragment implements
        View.OnClickListener
{

    /**
     * Public so it can be set before showing; when non-empty, onCreate reads nothing from the
     * arguments.
     */
    public String message;

    TextView messageView;

    Button okButton;

    Button cancelButton;

    int eventType = -1;

    int eventCode = -1;

    String title;

    Object data;

    Bundle arguments;

    ResultCallback listener;

    TextView titleView;

    ImageView imageView;
    
    /**
     * True unless a "visible" argument says otherwise; false hides the checkbox and also changes
     * the code OK reports.
     */
    Boolean visible = true;

    CheckBox deleteCheckBox;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(getActivity());

        // Must come before setContentView, as Android rejects feature requests once content
        // exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Clears the default dialog frame so the popup's look comes entirely from its layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(layout);

        // With isCancelable() false, back and outside touches are ignored and only the buttons close
        // the dialog.
        if (!isCancelable())
        {

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else
        {
            dialog.setCanceledOnTouchOutside(true);

        }

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnOKMessage:
                dismiss();
                listener = ((ResultCallback) getActivity());
                // There are three outcomes: a hidden checkbox always gives 2, otherwise ticked
                // gives 1 and unticked gives -1. For example, with visible false and the box
                // ticked the code is still 2, because the visibility check runs last.
                if(deleteCheckBox.isChecked()){
                    eventCode = 1;
                }else{
                    eventCode = -1;
                }
                if(!visible ){
                    eventCode = 2;
                }
                // The cast above already fails for a host that is not a ResultCallback; this check
                // guards only against a null activity.
                if (listener != null)
                    listener.onResult(eventType, eventCode, null);
                break;
            // Cancel reports nothing to the callback; it only asks the host BaseActivity to
            // dismiss its progress.
            case R.id.btnCancelMessage:
                dismiss();
                ((BaseActivity)getActivity()).dismissProgress();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (StringUtils.isEmpty(message))
        {
            // Explicit arguments take precedence over the saved bundle.
            this.arguments = getArguments();
            if (this.arguments == null)
                this.arguments = savedInstanceState.getBundle("bundle");
            // Keys are independent and optional; missing ones leave -1 event values, null strings
            // and a visible checkbox.
            if (this.arguments != null)
            {
                if (this.arguments.containsKey("Message"))
                    this.message = this.arguments.getString("Message");
                if (this.arguments.containsKey("Title"))
                    this.title = this.arguments.getString("Title");
                if (this.arguments.containsKey("EventCode"))
                    this.eventCode = this.arguments.getInt("EventCode");
                if (this.arguments.containsKey("EventType"))
                    this.eventType = this.arguments.getInt("EventType");
                if (this.arguments.containsKey("Data"))
                    this.data = this.arguments.getSerializable("Data");
                if(arguments.containsKey("visible"))
                    this.visible = this.arguments.getBoolean("visible");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.layout_popup_confirm_delete,
                container, false);
        titleView = (TextView) view.findViewById(R.id.tvTitle);

        messageView = (TextView) view.findViewById(R.id.tvMessage);

        if (!StringUtils.isEmpty(message))
        {
            messageView.setText(message);
        }

        okButton = (Button) view.findViewById(R.id.btnOKMessage);
        okButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.btnCancelMessage);
        cancelButton.setOnClickListener(this);

        imageView = (ImageView) view.findViewById(R.id.imgView);

        deleteCheckBox = (CheckBox) view.findViewById(R.id.cbDelete);
        // Without a "visible" argument the box shows, as in the layout.
        if(!visible){
            deleteCheckBox.setVisibility(View.GONE);
        }
        else{
            deleteCheckBox.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Bundles that came through onCreate are saved; a fragment configured through the public
        // field saves its message as the only argument.
        if (this.arguments != null)
        {
            outState.putBundle("bundle", this.arguments);
        } else if (this.message != null)
        {
            Bundle fields = new Bundle();
            fields.putString("Message", this.message);
            outState.putBundle("bundle", fields);
        }
    }

}
