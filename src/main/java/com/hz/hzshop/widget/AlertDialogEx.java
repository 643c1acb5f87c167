/*
 * Builds an app-styled dialog from the my_dialog_view layout on top of a plain AlertDialog, with
 * setters for the title, message, custom content, list items and buttons, most of them chainable.
 * The constructor inflates the view and hides the title, message and button bar. Setters only
 * store values; show() copies them into the views through initContent, displays the dialog, and
 * then sets the inflated view as its content at 90% of the screen width. Buttons are added to the
 * bar at once, tagged with their code, and each click first dismisses the dialog and then calls
 * the listener stored in buttonMapListener for that code. List items work the same way through
 * itemClickListener.
 */
package com.hz.hzshop.widget;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;

import java.util.HashMap;
import java.util.List;

public class AlertDialogEx {
	
	private Context mContext=null;
	private LayoutInflater inflater = null;
	private Dialog dialog = null;
	private View  dialogView = null;
	private TextView dialog_title = null;
	private TextView dialog_message = null;
	private LinearLayout dialog_content = null;
	private View dialog_buttons_view = null;
	private LinearLayout dialog_buttons = null;
	
	/**
	 * The title defaults to the app name in create(); the message stays null, which keeps the
	 * message view hidden.
	 */
	private CharSequence mTitle = null;  
	private CharSequence mMessage = null;
	
	private View customContentView = null;
	private LinearLayout.LayoutParams customContentLayout = null;
	private LinearLayout.LayoutParams buttonParams = null;
    
	/**
	 * Codes passed to addButton and handed back to OnClickListener.onClick; they are also the keys
	 * of buttonMapListener.
	 */
	public final static int BUTTON_CONFIRM = -1;
	public final static int BUTTON_CANCEL = -2;
	public final static int BUTTON_OTHER = -3; 
	/**
	 * 90% of the display width in pixels, e.g. 1080 gives 972; show() uses it as the content
	 * width.
	 */
	private int screenWidth = 0;
	
	private ListView listView = null;
	private OnItemClickListener listViewListener = null;
	private int mMessageGravity = Gravity.CENTER;
	
	public AlertDialogEx(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		create();
	}

	private void create(){
		// Field initialisers run before the constructor body, so the null initialiser at the
		// declaration of buttonMapListener does not overwrite this map.
		buttonMapListener = new HashMap<Object, OnClickListener>();
		mTitle = mContext.getResources().getString(R.string.app_name);
		DisplayMetrics display = mContext.getResources().getDisplayMetrics();
		screenWidth = (int)(display.widthPixels * 0.9);
		Builder builder = new AlertDialog.Builder(mContext);
		
		dialogView = inflater.inflate(R.layout.my_dialog_view,null); 
		
		dialog_title = (TextView)dialogView.findViewById(R.id.tv_dialog_title);
		dialog_title.setVisibility(View.GONE);
		dialog_message = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
		dialog_message.setVisibility(View.GONE);
		//增加滚动
		dialog_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog_content = (LinearLayout)dialogView.findViewById(R.id.li_dialog_content);
		dialog_buttons_view = dialogView.findViewById(R.id.li_dialog_buttons_view);
		dialog_buttons_view.setVisibility(View.GONE);
		dialog_buttons = (LinearLayout)dialogView.findViewById(R.id.li_dialog_buttons);
		
		// The AlertDialog is created with no content; dialogView is attached only in show().
		dialog = builder.create();  	
		// Layout shared by every button: weight 1 with wrapped width spreads the buttons evenly
		// across the bar.
		buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		buttonParams.weight = 1;
	}

	public AlertDialogEx setCanceledOnTouchOutside(boolean isCancel){
		if(dialog != null){
			dialog.setCanceledOnTouchOutside(isCancel);
		}
		return this;
	}
	
	public void setMessageGravity(int gravity){
		mMessageGravity = gravity;
	}
	
	private void initContent(){
		// A part becomes visible only if its value is non-null; setting a value back to null later
		// leaves the earlier text showing.
		if(dialog_title != null && mTitle != null){
			dialog_title.setText(mTitle);
			dialog_title.setVisibility(View.VISIBLE);
		}
		
		if(dialog_message != null && mMessage != null){
			dialog_message.setText(mMessage);
			dialog_message.setGravity(mMessageGravity);
			dialog_message.setVisibility(View.VISIBLE);
		}
		
		if(customContentView != null && dialog_content != null){
			// The custom view is detached from any earlier parent first, because addView throws
			// for a view that already has one; this lets setContentView add it again while the
			// dialog is showing.
			if(customContentView.getParent() instanceof ViewGroup){
				((ViewGroup)customContentView.getParent()).removeView(customContentView);
			}
			if(customContentLayout != null){
				dialog_content.addView(customContentView, customContentLayout);
			}else{
				// Without caller layout params the view fills the content area with weight 1.
				LinearLayout.LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				buttonParams.weight = 1;
				dialog_content.addView(customContentView, buttonParams);
				
			}
		}			
	}

	public AlertDialogEx setCancelButton(String butStr,OnClickListener clickListener){
		addButton(BUTTON_CANCEL, butStr, clickListener);
		return this;
	}	
	
	public AlertDialogEx setCancelButton(int rid,OnClickListener clickListener){
		String butStr = mContext.getResources().getString(rid);
		addButton(BUTTON_CANCEL, butStr,clickListener);
		return this;
	}	
	
	public AlertDialogEx setConfirmButton(String butStr,OnClickListener clickListener){
		addButton(BUTTON_CONFIRM, butStr,clickListener);
		return this;
	}	
	
	public AlertDialogEx setConfirmButton(int rid,OnClickListener clickListener){
		String butStr = mContext.getResources().getString(rid);
		addButton(BUTTON_CONFIRM, butStr,clickListener);
		return this;
	}	
	
	/**
	 * Every button after the first is preceded by a 1-pixel-wide light grey divider, so two
	 * buttons give button, line, button.
	 */
	public void addButton(int which,String butStr,OnClickListener clickListener){
		if(dialog_buttons != null){
			dialog_buttons_view.setVisibility(View.VISIBLE);
			if(dialog_buttons.getChildCount() > 0){
				ImageView view= new ImageView(mContext);
				view.setBackgroundColor(Color.rgb(242, 242, 242));
				LinearLayout.LayoutParams lineParams = new LayoutParams(1,LayoutParams.MATCH_PARENT);
				dialog_buttons.addView(view,lineParams);
			}
			Button button = (Button)inflater.inflate(R.layout.my_dialog_button,null);			
			button.setText(butStr);
			// The code is stored as the tag so the shared onClickListener can look up the
			// listener; a later button with the same code replaces the earlier listener, and a
			// null listener leaves any earlier one in place.
			button.setTag(which);
			if(clickListener != null){
				buttonMapListener.put(which, clickListener);
			}
			button.setOnClickListener(onClickListener);
			dialog_buttons.addView(button,buttonParams);
		}
	}
	
	public void setContentView(View view,LinearLayout.LayoutParams layoutParams){
		customContentView = view;
		customContentLayout = layoutParams;
		// When the dialog is already showing, the content is rebuilt at once; otherwise it is
		// added on the next show().
		if(dialog != null && dialog.isShowing()){
			initContent();
		}
	}
	
	/**
	 * Keeps any layout params from an earlier two-argument call.
	 */
	public void setContentView(View view){
		customContentView = view;
		if(dialog != null && dialog.isShowing()){
			initContent();
		}
	}
	
	public AlertDialogEx setTitle(CharSequence title){
		mTitle = title;
		return this;
	}
	
	public AlertDialogEx setMessage(CharSequence message){
		mMessage = message;
		return this;
	}
	
	public void show(CharSequence message){
		mMessage = message;
		show();
	}
	
	public void show(CharSequence title,CharSequence message){
		mTitle = title;
		mMessage = message;
		show();
	}
	
	public void setCancelable(boolean bol){
		isCancelable = bol;
	}
	public void show(){
		// Content is refreshed only while the dialog is hidden, so calling show() on an open
		// dialog changes nothing.
		if(!dialog.isShowing()){
			initContent();
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(isCancelable);
			dialog.show();
			// Clearing FLAG_ALT_FOCUSABLE_IM and asking for visible soft input lets edit fields in
			// custom content bring up the keyboard. setContentView comes after dialog.show() and
			// replaces the AlertDialog's own content with dialogView at screenWidth.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    	dialog.setContentView(dialogView,new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	} 
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Maps each button code to its listener; addButton fills it and onClickListener reads it.
	 */
	HashMap<Object, OnClickListener> buttonMapListener = null;
	
	public interface OnClickListener {
		/**
		 * This method will be invoked when a button in the dialog is clicked.
		 * 
		 * @param dialog
		 *            The dialog that received the click.
		 * @param which
		 *            The button that was clicked (e.g.
		 *            {@link AlertDialogEx#BUTTON_CONFIRM}).
		 */
		void onClick(AlertDialogEx dialog, int which);
	}
	/**
	 * Shared by all buttons: the dialog is dismissed before the listener runs, so a listener may
	 * call show() to reopen it. The tag is an Integer, so parsing its text gives back the code,
	 * e.g. -1 for BUTTON_CONFIRM.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
			Object which = view.getTag();
			if (which != null && buttonMapListener.containsKey(which)) {
				OnClickListener onClickListener = buttonMapListener.get(which);
				if (onClickListener != null) {
					onClickListener.onClick(AlertDialogEx.this, Integer.parseInt(which.toString()));
				}
			}
		}
	};
	
	/**
	 * Each call adds another ListView below any existing content and replaces listViewListener, so
	 * only the listener from the last call is invoked.
	 */
	public void setItems(List<String> list, AdapterView.OnItemClickListener itemClicklistener) {
		listViewListener = itemClicklistener;
		listView=new ListView(mContext);
		listView.setDivider(mContext.getResources().getDrawable(R.color.list_line_bg));
		listView.setDividerHeight(1);
		if(dialog_content != null){
			LinearLayout.LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			dialog_content.addView(listView,lp);
			// Taps go through itemClickListener, which dismisses the dialog before forwarding the
			// click.
			listView.setOnItemClickListener(itemClickListener);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.my_dialog_item,R.id.tv_dialog_item,list);
			listView.setAdapter(adapter);
		}
	}

	public void setItems(String[] list, AdapterView.OnItemClickListener itemClicklistener) {
		listViewListener = itemClicklistener;
		listView=new ListView(mContext);
		listView.setDivider(mContext.getResources().getDrawable(R.color.list_line_bg));
		listView.setDividerHeight(1);
		if(dialog_content != null){
			LinearLayout.LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			dialog_content.addView(listView,lp);
			listView.setOnItemClickListener(itemClickListener);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.my_dialog_item,R.id.tv_dialog_item,list);
			listView.setAdapter(adapter);
		}
	}
	/**
	 * Applied to the dialog in show(), so setCancelable called while the dialog is open takes
	 * effect only on the next show.
	 */
	boolean isCancelable = true;
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			dismiss();
			if(listViewListener != null){
				listViewListener.onItemClick(parent, view, position, id);
			}
		}
	};
}
