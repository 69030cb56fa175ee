package com.support.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbenex.screens.R;
import com.support.widgets.ColorFilterImageView;

/**
 * In-layout numeric keyboard shown in place of the system soft keyboard for registered fields. The
 * host layout must contain nav_view_keyboard, keyboardview and the container passed as layout.
 */
public class NumericKeyboard {

	/**
	 * Listener class for notifying main class about certain events in the keyboard class
	 */
	public interface onKeyboardListener{
		void onFocusChange(int fieldId, boolean isFocusSet);
		void onKeyboardShow(int fieldId);
		void onKeyboardHide();
		void onPreviousButtonClick(EditText edittext);
		void onNextButtonClick(EditText edittext);
		void calculate();
	}
	
	private Activity mHostActivity;
	private View mKeyboardNavView;
	
	private NumericKeyboardView mKeyboardView;
	private ColorFilterImageView btnKbCalculate;
	private Button btnKbNext, btnKbPrevious;
	private TextView tvKbDone;
	private LinearLayout llControlBlockKeyboard;

	/**
	 * Set true only by the Prev and Next keys, so the field losing focus does not hide the
	 * keyboard while focus moves between fields. Every other key resets it.
	 */
	private boolean nextOrPreviousPressed;
	/**
	 * Both arrays must be set before a registered field gains focus, is clicked or Done is
	 * pressed, or the background loops throw NullPointerException.
	 */
	private EditText[] editFields;
	private EditText[] editDropdowns;
	public onKeyboardListener keyboardListener;

	/***
	 * Set list which consists all the list of edittext of type input
	 * we use this to remove background blue color of that field.
	 * @param editFields
	 */
	public void setEditFields(EditText[] editFields) {
		this.editFields = editFields;
	}

	/***
	 * Set list which consists all the list of edittext of type dropdown
	 * we use this to remove background blue color of that field.
	 * 
	 * @param editDropdowns
	 */
	public void setEditDropdowns(EditText[] editDropdowns) {
		this.editDropdowns = editDropdowns;
	}
	
	

	/**
	 * layout is the container id shown and hidden as the keyboard; xmlLayoutResId is the key
	 * layout XML.
	 */
	public NumericKeyboard(Activity ac, int layout, int xmlLayoutResId, onKeyboardListener listener) {
		keyboardListener = listener;
		this.mHostActivity = ac;

		mKeyboardNavView = mHostActivity.findViewById(R.id.nav_view_keyboard);
		
		btnKbCalculate = (ColorFilterImageView) mKeyboardNavView.findViewById(R.id.dialogCalculate);
		btnKbNext = (Button) mKeyboardNavView.findViewById(R.id.btnNext);
		btnKbPrevious = (Button) mKeyboardNavView.findViewById(R.id.btnPrevious);
		tvKbDone = (TextView) mKeyboardNavView.findViewById(R.id.tvDone);

		llControlBlockKeyboard = (LinearLayout) mHostActivity.findViewById(layout);
		mKeyboardView = (NumericKeyboardView) ac.findViewById(R.id.keyboardview);
		// Create the Keyboard
		mKeyboardView.setKeyboard(new Keyboard(mHostActivity, xmlLayoutResId));

		// Do not show the preview balloons
		mKeyboardView.setPreviewEnabled(false);

		// Installs the OnKeyboardActionListener
		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

		// Resize the window when the keyboard area is shown
		mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		btnKbCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clearFocus also fires the registered focus listener, so the listener can receive
				// onFocusChange(id, false) more than once.
				hideCustomKeyboard();
				EditText currEditText = getCurrentFocusedEditText();

				if (currEditText!= null) {
					currEditText.clearFocus();
					keyboardListener.onFocusChange(currEditText.getId(), false);
				}

				keyboardListener.calculate();
			}
		});

		// Unlike the CodeNext and CodePrev keys, these buttons leave nextOrPreviousPressed as the
		// last key press set it.
		btnKbNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditText currentView = getCurrentFocusedEditText();
				if (currentView!=null) {
					keyboardListener.onNextButtonClick(currentView);
				}
			}
		});
		
		btnKbPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText currentView = getCurrentFocusedEditText();
				if (currentView!= null) {
					keyboardListener.onPreviousButtonClick(currentView);
				}
			}
		});
		
		tvKbDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText currView = getCurrentFocusedEditText();
				if (currView != null) {
					// Clearing focus first lets the focus listener run before the backgrounds are
					// reset and the keyboard is hidden.
					currView.clearFocus();
				}

				resetEditFieldBackground();
				if (currView != null) {
					keyboardListener.onFocusChange(currView.getId(), false);
				}
				hideCustomKeyboard();
			}
		});
	}


	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() 
	{

		//Keycode Constants
		public final static int CodeDelete   = Keyboard.KEYCODE_DELETE;
		// Codes not listed here are typed as characters, so the custom codes must not collide with
		// any character a key should insert. CodeDecimal 46 is '.', which reaches the insert
		// branch.
		public final static int CodeCalculate   = 56000;
		public final static int CodeDone = -3; // Keyboard.KEYCODE_CANCEL, sent by the Done key of hexkbd.xml
		public final static int CodePrev = 55000;
		public final static int CodeNext = 55005;
		public final static int CodeClear = 55006;
		public final static int CodeLeft = 55002; // Keyboard Left Arrow
		public final static int CodeRight = 55003; // Keyboard Right Arrow      
		public final static int CodeDecimal = 46;
		
		

		@Override public void onKey(int primaryCode, int[] keyCodes) 
		{
			
			View focusCurrent = mHostActivity.getWindow().getCurrentFocus();

			// Exact class comparison: EditText subclasses are ignored.
			if (focusCurrent == null || focusCurrent.getClass() != EditText.class)
				return;

			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();
			int start = edittext.getSelectionStart();

			if( primaryCode == CodeDone) { // Code Done
				setNextOrPreviousPressed(false);
				hideCustomKeyboard();
				
			} else if( primaryCode == CodeDelete ) { // Delete
				setNextOrPreviousPressed(false);
				// start > 0 skips deleting at the start of the text and when there is no selection
				// (-1).
				if( editable!=null && start>0 ) {
					editable.delete(start - 1, start);
				}
			} else if( primaryCode == CodeClear ) { // Clear
				setNextOrPreviousPressed(false);
				if( editable!=null ) { 
					editable.clear();
				}
			} else if( primaryCode == CodeLeft ) { // Move cursor to Left
				setNextOrPreviousPressed(false);
				if (start > 0) {
					edittext.setSelection(start - 1);
				}
			} else if( primaryCode == CodeRight ) { //Move cursor to Right
				setNextOrPreviousPressed(false);
				if( start < edittext.length () ) {
					edittext.setSelection(start + 1);
				}
			} else if(primaryCode == CodePrev) { //Move to Previous Field
				setNextOrPreviousPressed(true);
				keyboardListener.onPreviousButtonClick(edittext);
			} else if(primaryCode == CodeNext) { //Move to Next Field
				setNextOrPreviousPressed(true);
				keyboardListener.onNextButtonClick(edittext);

			} else if(primaryCode == CodeCalculate) { //Trigger Calculation
				setNextOrPreviousPressed(false);
				hideCustomKeyboard();
				keyboardListener.calculate();
			} else {
				setNextOrPreviousPressed(false);
				// The key code is inserted as one character at the cursor, e.g. 49 inserts "1".
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override public void onPress(int primaryCode) {
		}

		@Override public void onRelease(int primaryCode) {
		}

		@Override public void onText(CharSequence text) {
		}

		@Override public void swipeDown() {
		}

		@Override public void swipeLeft() {
		}

		@Override public void swipeRight() {
		}

		@Override public void swipeUp() {
		}
	};

	
	
	public void setNextOrPreviousPressed(boolean nextOrPreviousPressed) {
		this.nextOrPreviousPressed = nextOrPreviousPressed;
	}

	public void disablePeriod(boolean disable){
	mKeyboardView.setPeriodDisabled(disable);
	}
	
	public boolean isCustomKeyboardVisible() {
		return (llControlBlockKeyboard.getVisibility() == View.VISIBLE ? true : false);
	}

	/***
	 * Shows keyboard, it is called when any edittext field is focused.
	 * @param focusCurrent
	 */

	public void showCustomKeyboard(View focusCurrent) {
		// focusCurrent must not be null, because its id is read before the null check below.
		keyboardListener.onKeyboardShow(focusCurrent.getId());
		llControlBlockKeyboard.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);

		// Hides any system soft keyboard that the focused field may have opened.
		if(focusCurrent != null) {
			((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					focusCurrent.getWindowToken(), 0); 
		}


	}
	/*disables the custom keyboard*/
	public void hideCustomKeyboard () {
		keyboardListener.onKeyboardHide();
		llControlBlockKeyboard.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
	}

	//Register EditText
	public void registerEditText(final EditText editText) {
		//Make the custom keyboard appear
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// NOTE By setting the on focus listener, we can show the custom keyboard when the edit box gets focus, but also hide it when the edit box loses focus
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					setEditFieldBackGround((EditText)v);
					keyboardListener.onFocusChange(v.getId(), hasFocus);
					showCustomKeyboard(v);
				} else {
					EditText et = (EditText)v;
					if(et!=null)et.clearFocus();
					keyboardListener.onFocusChange(v.getId(), hasFocus);
					// Keeps the keyboard open while Prev or Next moves focus to another field.
					if(!nextOrPreviousPressed) hideCustomKeyboard();
				}
			}
		});
	
		editText.setOnClickListener(new View.OnClickListener() {
			// NOTE By setting the on click listener, we can show the custom keyboard again, by tapping on an edit box that already had focus (but that had the keyboard hidden). 
			@Override public void onClick(View v) {
				setEditFieldBackGround((EditText)v);
				// Tapping a field that has text puts the cursor at the end.
				if(editText.getText().toString().length() > 0){
					editText.setSelection(editText.getText().length());
				}
				showCustomKeyboard(v);
			}
		});

		// Disable the standard soft keyboard once and for all
		editText.setOnTouchListener(new View.OnTouchListener() {
			 // TYPE_NULL during native touch handling lets the cursor and focus move without
			 // opening the system keyboard. The original type is restored afterwards. Returning
			 // true is fine because the native handler was already called directly.
			 @Override public boolean onTouch(View v, MotionEvent event) {
            EditText edittext_test = (EditText) v;
            int inType = edittext_test.getInputType();       // Backup the input type
            edittext_test.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            edittext_test.onTouchEvent(event);               // Call native handler
            edittext_test.setInputType(inType);              // Restore input type
            return true;                                    
			}                                                    
		});

		// Turns off suggestions while keeping the field's own input type bits.
		editText.setInputType( editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
	}

	
	/***
	 * @return on focus EditText View
	 */
	private EditText getCurrentFocusedEditText() {
		View focusCurrent = mHostActivity.getWindow().getCurrentFocus();

		// Exact class match, same rule as onKey.
		if (focusCurrent != null && focusCurrent.getClass() == EditText.class ) {
			return (EditText) focusCurrent;
		}

		return null;
	}
	
	/***
	 * It sets blue background for selected edittext i.e. by user
	 * @param editText that is selected
	 */
	
	private void setEditFieldBackGround(EditText editText) {
		// The selected field gets the blue drawable and every other field is reset. Input fields
		// and dropdowns use different drawables.
		for (EditText editfield : editFields) {
			if (editfield.getId() == editText.getId()) {
				editText.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbox_blue));
			} else {
				editfield.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbg));
			}
		}
		
		for (EditText editfield : editDropdowns) {
			if (editfield.getId() == editText.getId()) {
				editText.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbg_blue));
			} else {
				editfield.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbox));
			}
		}
	}

	/***
	 * It removes background color for all edittext fields
	 */
	private void resetEditFieldBackground() {
		for (EditText editfield : editFields) {
			editfield.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbg));
		}

		for (EditText editfield : editDropdowns) {
			editfield.setBackgroundDrawable(mHostActivity.getResources().getDrawable(R.drawable.textbox));
		}
	}
}
