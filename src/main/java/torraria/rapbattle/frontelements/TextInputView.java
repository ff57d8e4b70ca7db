/*
 * Wraps a Material text field so that its inner edit text reports deletions and edits to a
 * pluggable formatter and a change listener, and clears any shown error once the user types. A
 * watcher is attached when a child is added and the layout already has its edit text; getText
 * returns the trimmed text passed through the formatter's format when one is set.
 */
package torraria.rapbattle.frontelements;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputView extends TextInputLayout {

  /**
   * Hooks for reshaping the input: one gets each edited text, one the position of a deletion, and
   * format turns the trimmed text into the value getText returns.
   */
  public interface TextFormatter {

    void onTextFormatted(Editable text);

    void onCharDeleted(int position, EditText editText);

    String format(String input);
  }

  private TextFormatter textFormatter;
  private TextChangedListener textChangedListener;


  public TextInputView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);

    final EditText editText = getEditText();

    if (editText != null) {

      editText.addTextChangedListener(new TextWatcher() {

        private int previousLength;

        @Override
        public void beforeTextChanged(CharSequence seq, int i, int x, int y) {
          // Stores the length before the edit so onTextChanged can tell a shrink from a growth.
          previousLength = seq.length();
        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int i1, int i2) {
          // An edit counts as a deletion only when the text got shorter; deleting one character of
          // "abc" gives length 2 against 3, and the formatter gets the change's start offset.
          if (textFormatter != null)
            if (seq.length() < previousLength) textFormatter.onCharDeleted(start, editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
          final CharSequence error = TextInputView.this.getError();

          // Any edit removes a visible error, so a message set after validation disappears as soon
          // as the user types again.
          if (error != null && error.length()>0) setError(null);

          if(textFormatter != null){
            textFormatter.onTextFormatted(editable);

            // The change listener runs after the formatter has handled the text; without a
            // formatter it is called directly.
            if(textChangedListener != null) textChangedListener.onTextChanged2();

          } else{
            if(textChangedListener != null) textChangedListener.onTextChanged2();
          }
        }
      });
    }
  }

  public String getText() {
    final EditText editText = getEditText();
    // Returns an empty string when there is no edit text yet; surrounding whitespace is trimmed
    // before formatting.
    String result = editText == null ? "" : editText.getText().toString().trim();

    return textFormatter != null ? textFormatter.format(result) : result;
  }

  public void setOnTextoCambiadoListener(TextChangedListener listener){
    this.textChangedListener = listener;
  }

  public interface TextChangedListener{
    void onTextChanged2();
  }

  public void setText(String text) {
    final EditText editText = getEditText();

    if(editText != null) editText.setText(text);
  }

  public void setTextoFormatter(TextFormatter formatter) {
    this.textFormatter = formatter;
  }
}
