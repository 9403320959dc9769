/*
 * Shows a confirmation popup with a message, OK and Cancel buttons and an optional checkbox, and
 * reports the box's state to the hosting activity. onCreate reads the message, title, event
 * values, data and checkbox visibility from the argument bundle; when there are no arguments it
 * falls back to the bundle that onSaveInstanceState stored under "bundle". onCreateView then
 * inflates the layout and applies the message and the visibility. OK hands the event type and a
 * code taken from the checkbox to the activity as a ResultCallback, while Cancel calls
 * dismissProgress on it as a BaseActivity, so the host must be both types for the casts in onClick
 * to succeed.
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

public class ChangePrefixDialogFragment extends DialogFragment implements
        View.OnClickListener
{

    /**
     * Public so a caller can set the text before showing; a non-empty value makes onCreate skip
     * every other argument.
     */
    public String message;

    TextView messageView;

    Button okButton;

    Button cancelButton;

    int eventType = -1;

    /**
     * Starts at -1 and may be read from "EventCode", but each OK click overwrites it from the
     * checkbox before it is reported.
     */
    int eventCode = -1;

    String title;

    Object data;

    /**
     * Bundle the fields were parsed from, kept so onSaveInstanceState can write it back whole.
     */
    Bundle arguments;

    ResultCallback listener;

    TextView titleView;

    ImageView imageView;

    CheckBox deleteCheckBox;

    /**
     * Stays true unless the arguments hold a "visible" boolean; false hides the checkbox.
     */
    Boolean visible = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(getActivity());

        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(layout);

        // When isCancelable() is false the dialog closes only through its buttons, not by back or by
        // touching outside.
        if (!isCancelable())
        {

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else
        {
            dialog.setCanceledOnTouchOutside(true);

        }

        // Full screen width with height fitted to the content, replacing the default dialog width.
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
                // A ticked box reports code 1 and an unticked one -1; with eventType 3, a ticked
                // box yields onResult(3, 1, null).
                if(deleteCheckBox.isChecked()){
                    eventCode = 1;
                }
                else{
                    eventCode = -1;
                }
                // A host that is not a ResultCallback fails at the cast above, so this check
                // covers only a null activity.
                if (listener != null)
                    listener.onResult(eventType, eventCode, null);
                break;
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

        // A message assigned directly before showing skips argument parsing, which also leaves
        // arguments null, so only the message is saved for recreation.
        if (StringUtils.isEmpty(message))
        {
            // Arguments that were set win; the saved bundle is consulted only when none were
            // given.
            this.arguments = getArguments();
            if (this.arguments == null)
                this.arguments = savedInstanceState.getBundle("bundle");
            // Every key is optional, so absent ones keep the defaults: -1 for both event values,
            // null strings, and a visible checkbox.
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
        View view = inflater.inflate(R.layout.layout_popup_change_prefix,
                container, false);
        titleView = (TextView) view.findViewById(R.id.tvTitle);

        messageView = (TextView) view.findViewById(R.id.tvMessage);

        // An empty message leaves whatever text the layout defines.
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
