/*
 * Connects the Android input method framework to a ScintillaView: commits, composing, deletions,
 * selection changes and text queries become edits and reads on the view's NativeSpannableText, and
 * deletions and replacements run inside the view's beginBatchEdit/endBatchEdit pair. The composing
 * region is marked by the shared noCopyMarker span, which applyComposingRegion and replaceText set
 * and removeComposingSpans clears. Many positions are clamped to the Scintilla.getAnchor value for
 * the text's native handle, and several reads and deletes do nothing when it is 0. Text is copied
 * out through getTextRange, which reuses a cached char buffer for small reads.
 */
package commons.text;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.SurroundingText;

import zendelor.Scintilla;

public final class ScintillaInputConnection
  implements InputConnection
{
  /**
   * One marker object shared by every connection; its span on the text is the composing region,
   * which replaceText replaces and the delete methods widen their range to.
   */
  public static final NoCopyMarker noCopyMarker=new NoCopyMarker();
  public static final Object lock = new Object();
  public final InputMethodManager inputMethodManager;
  public final ScintillaView scintillaView;
  public final ScintillaView editor;

  public ScintillaInputConnection(ScintillaView editorView)
  {
    Context context = editorView.getContext();
    inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    editor=scintillaView = editorView;
  }

  /**
   * Removes the composing marker, then every span whose flags contain SPAN_COMPOSING, walking the
   * returned array from the end; other spans stay.
   */
  public static void removeComposingSpans(MutableSpans text){
    text.removeSpan(noCopyMarker);
    Object[] spans=text.getSpans(0, text.length(),Object.class);
    if(spans != null){
      for (int i = spans.length-1; i >= 0; --i) {
        Object span = spans[i];
          if((text.getSpanFlags(span)&Spannable.SPAN_COMPOSING) != 0)
          text.removeSpan(span);
      }
    }
  }
  
  public static String getTextRange(final EditableText source, final int startPos, final int endPos){  
    // Equal positions return an empty string without touching the buffer or the native handle.
    if(startPos == endPos)
      return "";
    
    String rangeString;
    if(source instanceof NativeSpannableText){
      final NativeSpannableText spannable=(NativeSpannableText)source;
      // The buffer comes from CharSequenceUtils.obtainCharBuffer and is handed back through cachedChars
      // afterwards, so it can be reused by later calls.
      char[] rangeChars = CharSequenceUtils.obtainCharBuffer(endPos - startPos);
      spannable.checkRange("getChars", startPos, endPos);
      // The string length is the count returned by getUTF16Chars0, not the buffer length, so a
      // buffer longer than the range adds no trailing chars.
      rangeString = new String(rangeChars, 0, NativeUtils.getUTF16Chars0(spannable.nativeHandle, startPos, endPos, rangeChars, 0));
      // Buffers longer than 1000 chars are not stored back into cachedChars, so only small ones
      // are kept for reuse.
      if(rangeChars.length > 1000){
        return rangeString;
      }
      synchronized(CharSequenceUtils.class) {
        CharSequenceUtils.cachedChars = rangeChars;
      }
    } else {
      rangeString = CharSequenceUtils.subSequenceToString(startPos, endPos, source);
    }
    return rangeString;
  }


  /**
   * Returns false only when the view has no editable text; otherwise MetaKeys clears the given
   * states on it.
   */
  public boolean clearMetaState(int states){
    EditableText text=getEditable();
    if(text!=null){
      MetaKeys.clearMetaKeyState(text, states); 
      return true;
    }
    return false;
  }


  /**
   * A single trailing newline is cut off and sent afterwards as an Enter down/up pair through
   * sendKeyEvent, so the view handles it as a key press; with two trailing newlines one stays in
   * the inserted text and one becomes the Enter. The rest goes through replaceText with replace
   * false, so no composing marker is set.
   */
  public boolean commitTextInternal(CharSequence text,int newCursorPosition){
    int result=0;
    if(text != null){
      int last=text.length() - 1;
      if(last>= 0&&text.charAt(last) == '\n'){
        result = 1;
        text=text.subSequence(0, last);
      }
    }
    replaceText(newCursorPosition, text, false);
    if(result != 0){
      sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
      sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
    return true;
  }

  @Override
  public boolean beginBatchEdit(){
    editor.beginBatchEdit();
    return true;
  }

  
  /**
   * Deletes beforeLength UTF-16 units before and afterLength after the selection, widened to the
   * composing marker if present, in one batch edit; false when the getAnchor value is 0 or a
   * selection bound is -1. Example: selection 10..12, beforeLength 3, afterLength 2, with
   * positionRelativeCodeUnits0 stepping plainly: 7..10 is deleted first, the end shifts back 3 to
   * 9, then 9..11 is deleted.
   */
  public boolean deleteSurroundingInternal(int beforeLength, int afterLength){
    NativeSpannableText text=(NativeSpannableText)getEditable();
    boolean result=false;
    if(text!=null){
      final long nativeHandle=text.nativeHandle;
      int anchor=Scintilla.getAnchor(nativeHandle);
      if(anchor!=0){
        beginBatchEdit();
        int start=SelectionUtils.getSelectionStart(text);
        int end=SelectionUtils.getSelectionEnd(text);
        // Both bounds are clamped to the getAnchor value before the composing marker is
        // considered.
        if(start>anchor){
          start=anchor;
        }
        if(end>anchor){
          end=anchor;
        }
        if(start!=-1&&end!=-1){
          int span_start=text.getSpanStart(noCopyMarker);
          int span_end=text.getSpanEnd(noCopyMarker);
          // Marker bounds are put in order before they widen the range.
          if(span_end<span_start){
            int anim=span_start;
            span_start=span_end;
            span_end=anim;
          }
          if(span_start!=-1&&span_end!=-1){
            if(span_start<start){
              start=span_start;
            }
            if(span_end>end){
              end=span_end;
            }
          }
          int i=0;
          if(beforeLength>0){
            int newStart=NativeUtils.positionRelativeCodeUnits0(nativeHandle, start, -beforeLength);
            // Nothing is deleted when stepping back does not move, as at position 0; i records how
            // far later text shifted.
            if(newStart<start){
              text.deleteText(newStart,start);
              i=start-newStart;
            }
          }
          if(afterLength>0){
            // end still refers to the text before the first deletion, so it moves left by i.
            int newEnd=end-i;
            end=NativeUtils.positionRelativeCodeUnits0(nativeHandle, newEnd, afterLength);
            if(end>newEnd){
              text.deleteText(newEnd,end);
            }
          }
          endBatchEdit();
          result=true;
        } else{
          // The batch opened above is closed even when nothing is deleted.
          endBatchEdit();
        }
      }
    }
    return result;
  }

  @Override
  public boolean clearMetaKeyStates(int states){
    EditableText editable=getEditable();
    if (editable == null) {
      return false;
    }
    KeyHandler keyListener = editor.getKeyListener();
    if (keyListener != null) {
      keyListener.clearMetaKeyState(editable, states);
    }
    clearMetaState(states);
    return true;
  }

  @Override
  public void closeConnection(){
    finishComposingText();
  }

  @Override
  public boolean commitCompletion(CompletionInfo text){
    ScintillaView editorView = editor;
    editorView.beginBatchEdit();
    editorView.getClass();
    editorView.endBatchEdit();
    return true;
  }

  @Override
  public boolean commitContent(InputContentInfo inputContentInfo,int flags,Bundle opts){
    // Rich content is declined by returning false.
    return false;
  }

  @Override
  public boolean commitCorrection(CorrectionInfo correctionInfo){
    return false;
  }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition){
    ScintillaView editorView=editor;
    editorView.beforeCommitText();
    commitTextInternal(text,newCursorPosition);
    editorView.finishComposing();
    return true;
  }

  
  /**
   * Same flow as deleteSurroundingInternal for deleteSurroundingTextInCodePoints, whose lengths
   * count code points; the steps use positionRelative0 and the selection bounds go straight into
   * the marker widening.
   */
  public boolean deleteSurroundingCodePointsInternal(int beforeLength, int afterLength){
    NativeSpannableText text=(NativeSpannableText)getEditable();
    boolean result=false;
    if(text!=null){
      final long nativeHandle=text.nativeHandle;
      int anchor=Scintilla.getAnchor(nativeHandle);
      if(anchor!=0){
        beginBatchEdit();
        int start=SelectionUtils.getSelectionStart(text);
        int end=SelectionUtils.getSelectionEnd(text);
        int span_start=text.getSpanStart(noCopyMarker);
        int span_end=text.getSpanEnd(noCopyMarker);
        if(span_end<span_start){
          int anim=span_start;
          span_start=span_end;
          span_end=anim;
        }
        
        if(span_start!=-1&&span_end!=-1){
          if(span_start<start){
            start=span_start;
          }
          if(span_end>end){
            end=span_end;
          }
        }
        int i=0;
        if(beforeLength>0){
          int newStart=NativeUtils.positionRelative0(nativeHandle, start, -beforeLength);
          if(newStart<start){
            text.deleteText(newStart,start);
            i=start-newStart;
          }
        }
        if(afterLength>0){
          int newEnd=end-i;
          end=NativeUtils.positionRelative0(nativeHandle, newEnd, afterLength);
          if(end>newEnd){
            text.deleteText(newEnd,end);
          }
        }
        endBatchEdit();
        result=true;
      }
    }
    return result;
  }

  @Override
  public boolean deleteSurroundingText(int beforeLength, int afterLength){
    boolean result=deleteSurroundingInternal(beforeLength, afterLength);
    ScintillaView editorView=editor;
    AutoCompletePopup autoCompletePopup = editorView.autoCompletePopup;
    if(autoCompletePopup != null && autoCompletePopup.popupWindow.isShowing()){
      editorView.updateAutoComplete();
    }
    return result;
  }


  @Override
  public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength)
  {
   boolean result=deleteSurroundingCodePointsInternal(beforeLength, afterLength);
   ScintillaView editorView=editor;
   AutoCompletePopup autoCompletePopup = editorView.autoCompletePopup;
   if(autoCompletePopup != null && autoCompletePopup.popupWindow.isShowing()){
     editorView.updateAutoComplete();
   }
   return result;
  }

  /**
   * Removes composing spans inside a batch edit; returns true even when there is no editable text.
   */
  public boolean clearComposing(){
    EditableText editable=getEditable();
    if(editable != null){
      beginBatchEdit();
      removeComposingSpans(editable);
      endBatchEdit();
    }
    return true;
  }

  @Override
  public boolean endBatchEdit(){
    editor.endBatchEdit();
    return true;
  }

  public EditableText getEditable(){
    ScintillaView scintillaEditText = editor;
    return scintillaEditText!=null?scintillaEditText.getEditableText():null;
  }

  @Override
  public boolean finishComposingText(){
    editor.finishComposing();
    clearComposing();
    return true;
  }

  @Override
  public int getCursorCapsMode(int reqModes){
    // Reports no capitalization mode for any request.
    return 0;
  }

  @Override
  public ExtractedText getExtractedText(ExtractedTextRequest request,int flags){
    ScintillaView editorView=editor;
    ExtractedText result=null;
    if(editorView!=null){
      result=new ExtractedText();
      if(!editorView.fillExtractedText(request, result)){
        result=null;
      }else if((flags&InputConnection.GET_EXTRACTED_TEXT_MONITOR)!= 0){
        editorView.setExtracting(request);
      }
    }
    return result;
  }

  @Override
  public Handler getHandler(){
    return null;
  }

  @Override
  public CharSequence getSelectedText(int flags){
    CharSequence text=null;
    EditableText editable=getEditable();
    if(editable!=null){
      long handle=((NativeSpannableText)editable).nativeHandle;
      int anchor = Scintilla.getAnchor(handle);
      if(anchor != 0) {
        int startPos = SelectionUtils.getSelectionStart(editable);
        int endPos = SelectionUtils.getSelectionEnd(editable);
        if (endPos > anchor) {
          endPos = anchor;
        }
        if (startPos > anchor) {
          startPos = anchor;
        }
        if (startPos != endPos) {
          if (startPos >= 0 && endPos - startPos <= 102400 * 2) {
            text = getTextRange(editable, startPos, endPos);
          }
        }
      }
    }
    return text;
  }


  @Override
  public SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags){
    SpannableString spannableString;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
      EditableText editable=getEditable();
      if(editable != null){
        if(beforeLength > 60){
          beforeLength = 60;
        }
        if(afterLength > 60){
          afterLength = 60;
        }
        int selStart=SelectionUtils.getSelectionStart(editable);
        int selEnd=SelectionUtils.getSelectionEnd(editable);
        if(selStart >= 0 && selEnd >= 0) {
          // Non-native text, a selection over 204800 units or a copy error falls through to empty
          // text with the cursor at 0.
          if((editable instanceof NativeSpannableText) && selEnd - selStart <= 2*102400){
            long handle = ((NativeSpannableText)editable).nativeHandle;
            int offset = NativeUtils.positionRelativeCodeUnits0(handle, selStart, -beforeLength);
            int offset2 = NativeUtils.positionRelativeCodeUnits0(handle, selEnd, afterLength);
            try {
              String firstPart = getTextRange(editable, offset, selStart);
              String middlePart = getTextRange(editable, selStart, selEnd);
              String lastPart = getTextRange(editable, selEnd, offset2);
              CharSequence concat;
              // With GET_TEXT_WITH_STYLES the pieces go into a SpannableStringBuilder carrying a
              // Selection span; otherwise they are concatenated.
              if((flags&InputConnection.GET_TEXT_WITH_STYLES)!= 0){
                SpannableStringBuilder builder=new SpannableStringBuilder();
                builder.append(firstPart);
                builder.append(middlePart);
                builder.append(lastPart);
                Selection.setSelection(builder,firstPart.length(),firstPart.length()+middlePart.length());
                concat=builder;
              }else{
                concat=TextUtils.concat(firstPart,middlePart,lastPart);
              }
              SurroundingTextCompat.requireSupport();
              return SurroundingTextCompat.createSurroundingText(firstPart.length(),firstPart.length()+middlePart.length(),concat);
            }catch(Exception e){
              e.printStackTrace();
            }
          }
          spannableString = new SpannableString("");
          Selection.setSelection(spannableString, 0);
          return SurroundingTextCompat.createFromText(spannableString);
        }else{
          spannableString = new SpannableString("");
          Selection.setSelection(spannableString, 0);
          return SurroundingTextCompat.createFromText(spannableString);
        }
      }
    }
    return null;
  }


  @Override
  public CharSequence getTextAfterCursor(int length,int flags){
    EditableText editable = getEditable();
    if(editable != null && Scintilla.getAnchor(((NativeSpannableText)editable).nativeHandle) != 0){
      // selStart holds the selection end, so the selected text itself is not included.
      int selStart = SelectionUtils.getSelectionEnd(editable);
      if(length > 60) {
        length = 60;
      }
      int endOff = selStart+length;
      if(editable instanceof NativeSpannableText){
        int newEndOff = NativeUtils.positionRelativeCodeUnits0(((NativeSpannableText)editable).nativeHandle, selStart, length);
        // The native step replaces the plain sum only when it moves forward.
        if(newEndOff > selStart){
          length = newEndOff-selStart;
          endOff = newEndOff;
        }
      }
      if(endOff > Scintilla.getAnchor(((NativeSpannableText)editable).nativeHandle)){
        length=Scintilla.getAnchor(((NativeSpannableText)editable).nativeHandle)-selStart;
        endOff=selStart+length;
      }
      try{
        if(length < 0){
          length = 0;
        }
        return getTextRange(editable, selStart, selStart+length);
      }catch(Exception ignored){}
    }
    return "";
  }

  @Override
  public CharSequence getTextBeforeCursor(int length, int flags){
    EditableText editTable = getEditable();
    if(editTable != null&&Scintilla.getAnchor(((NativeSpannableText)editTable).nativeHandle)!= 0){
      int selStart=SelectionUtils.getSelectionStart(editTable);
      if(selStart > 0){
        if(length > 60){
          length = 60;
        }
        int startOff = selStart - length;
        if(editTable instanceof NativeSpannableText){
          int newStartOff = NativeUtils.positionRelativeCodeUnits0(((NativeSpannableText)editTable).nativeHandle, selStart, -length);
          if (newStartOff < selStart){
            length = selStart - newStartOff;
            startOff = newStartOff;
          }
        }
        if(length > selStart){
          length = selStart;
          startOff = 0;
        }
        try{
          return getTextRange(editTable, startOff, selStart);
        }catch(Exception e){}
      }
    }
    return "";
  }

  /**
   * Replaces the composing region, or the selection when there is no marker, with text in one
   * batch edit; replace true marks the new text as composing. The range is clamped to 0..getAnchor
   * value and ordered, the caret is placed, then the text is written. Null text or no editable
   * does nothing.
   */
  public void replaceText(int newCursorPosition, CharSequence oldText, boolean replace){
    int i=newCursorPosition;
    CharSequence text=oldText;
    ScintillaView editorView = scintillaView;
    NativeSpannableText editable = (NativeSpannableText)getEditable();
    if(text!=null&&editable != null){
      long handle = ((NativeSpannableText) editable).nativeHandle;
      beginBatchEdit();
      int i5;
      int span_composing_start=editable.getSpanStart(noCopyMarker);
      int span_composing_end=editable.getSpanEnd(noCopyMarker);
      // Without a marker the selection is the target; with one, the old composing spans are
      // removed before the new text goes in.
      if(span_composing_start == -1 || span_composing_end == - 1) {
        span_composing_start=SelectionUtils.getSelectionStart(editable);
        span_composing_end=SelectionUtils.getSelectionEnd(editable);
      } else{
        removeComposingSpans(editable);
      }

      int replaceTextLength = text.length();
      // Composing text is wrapped in a CharBufferSpanned whose spans are adjusted: a noCopyMarker
      // already on it is dropped, other spans get the flags noted below, and a fresh marker covers
      // the whole buffer.
      if(replaceTextLength > 0&&replace){
        CharBufferSpanned char_buffer=new CharBufferSpanned(text, replaceTextLength);
        int char_buffer_len=char_buffer.textLength;
        Object[] spans=char_buffer.getSpans(0, char_buffer_len, Object.class);
        if(spans != null){
          for(i5 = spans.length-1; i5 >= 0; --i5){
            Object temp_span = spans[i5];
            if(temp_span == noCopyMarker){
              char_buffer.removeSpan(temp_span);
            }else{
              // force every other span to composing, exclusive-exclusive
              int temp_span_flags = char_buffer.getSpanFlags(temp_span);
              if((temp_span_flags & 307)!= 289 ){
                char_buffer.setSpan(temp_span, char_buffer.getSpanStart(temp_span), char_buffer.getSpanEnd(temp_span), (temp_span_flags&-52)|289);
                }
            }
          }
        }
        char_buffer.setSpan(noCopyMarker, 0, char_buffer_len, 289);
        text = char_buffer;
      }

      if(span_composing_start < 0){
        span_composing_start = 0;
      }
      if (span_composing_end < 0){
        span_composing_end=0;
      }
      int anchor=Scintilla.getAnchor(handle);
      if(span_composing_start > anchor){
        span_composing_start = anchor;
      }
      if(span_composing_end > anchor) {
        span_composing_end=anchor;
      }

      if (span_composing_end < span_composing_start) {
        int anim6 = span_composing_end;
        span_composing_end = span_composing_start;
        span_composing_start = anim6;
      }
      // A positive newCursorPosition counts from the range end, 1 meaning the end itself; zero or
      // negative counts from the start. With range 10..13 and a zero step leaving positions
      // unchanged, 1 puts the caret at 13 and 0 at 10, before the replacement.
      i5 =i;
      if (i5 > 0){
        i5=NativeUtils.positionRelativeCodeUnits0(handle, span_composing_end, i5 - 1);
      }else{
        i5=NativeUtils.positionRelativeCodeUnits0(handle, span_composing_start, i5);
      }
      SelectionUtils.setSelection(editable, i5, i5);
      // With several selections and committed text, the string goes through Scintilla.insertString
      // on the view's native pointer instead; converting to String drops any spans.
      if(editorView.getSelections() <= 1||replace){
        editable.replaceRange(span_composing_start, span_composing_end, text, 0, text.length());
      }else{
        String text1 = text.toString();
        if(text1 != null && text1.length() != 0){
          Scintilla.insertString(editorView.scintillaPtr, text1);
        }
      }
      if(i==0&&span_composing_start == span_composing_end){
        SelectionUtils.setSelection(editable, i5, i5);
      }
      // Autocomplete is refreshed only for non-empty committed text, not while composing.
      if(!replace&&replaceTextLength > 0){
        editorView.updateAutoComplete();
      }
      endBatchEdit();
    }
  }

  public boolean applyComposingRegion(int startOffset, int endOffset){
    EditableText editable=getEditable();
    if(editable != null){
      ScintillaView editorView = scintillaView;
      if (editorView != null){
        int pos = editorView.toDocumentPosition(startOffset);
        int pos2 = startOffset == endOffset ? pos : editorView.toDocumentPosition(endOffset);
        if(pos > pos2){
          int temp = pos2;
          pos2 = pos;
          pos = temp;
        }
        beginBatchEdit();
        removeComposingSpans(editable);
        NativeSpannableText spannableText = (NativeSpannableText) editable;
        int i4 = Scintilla.getAnchor(spannableText.nativeHandle);
        if(pos < 0){
          pos = 0;
        }
        if (pos2 < 0){
          pos2 = 0;
        }
        if(pos > i4){
          pos = i4;
        }
        if (pos2 > i4){
          pos2 = i4;
        }
        spannableText.setSpanInternal(true, noCopyMarker, pos, pos2, 289);
        endBatchEdit();
      }
    }
    return true;
  }

  public boolean applyComposingText(CharSequence text, int newCursorPosition) {
    // Empty or null text ends composing first; replaceText then ignores null, while empty text
    // deletes the replaced range and sets no marker.
    if (text == null || text.length() == 0) {
      scintillaView.finishComposing();
    }
    replaceText(newCursorPosition, text, true);
    return true;
  }

  @Override
  public boolean performContextMenuAction(int id){
    ScintillaView editorView=editor;
    editorView.beginBatchEdit();
    boolean result=editorView.performMenuAction(id);
    editorView.endBatchEdit();
    return result;
  }

  @Override
  public boolean performEditorAction(int actionCode){
    return true;
  }

  @Override
  public boolean performPrivateCommand(String action,Bundle data){
    editor.getClass();
    return false;
  }

  @Override
  public boolean reportFullscreenMode(boolean enabled){
    return true;
  }

  @Override
  public boolean requestCursorUpdates(int cursorMonitorMode){
    ScintillaView editorView = editor;
    editorView.cursorUpdates.monitoring=(cursorMonitorMode&InputConnection.CURSOR_UPDATE_MONITOR)==InputConnection.CURSOR_UPDATE_MONITOR;
    if((cursorMonitorMode&InputConnection.CURSOR_UPDATE_IMMEDIATE)== InputConnection.CURSOR_UPDATE_IMMEDIATE){
      NativeSpannableText spannableText=editorView.spannableText;
      InputMethodManager imm=inputMethodManager;
      if(spannableText != null && imm != null) {
        int startPos = SelectionUtils.getSelectionStart(spannableText);
        int endPos = SelectionUtils.getSelectionEnd(spannableText);
        int startLine = editorView.toImeOffset(startPos);
        int endLine = startPos == endPos ? startLine : editorView.toImeOffset(endPos);
        editorView.updateImeSelection(spannableText, startLine, endLine, imm);
      }
    }
    return true;
  }

  @Override
  public boolean sendKeyEvent(KeyEvent event){
    InputMethodManager imm=inputMethodManager;
    if(imm != null) {
      ScintillaView editTextView=scintillaView;
      if(editTextView != null) {
        imm.dispatchKeyEventFromInputMethod(editTextView, event);
      }
    }
    return false;
  }

  @Override
  public boolean setComposingRegion(int start,int end){
    ScintillaView editorView=editor;
    synchronized(editorView) {
      if(!editorView.composing) {
        editorView.composing = true;
        editorView.onComposingStarted();
      }
    }
    applyComposingRegion(start,end);
    return true;
  }

  @Override
  public boolean setComposingText(CharSequence text, int newCursorPosition){
    ScintillaView editorView=editor;
    synchronized(editorView){
      if(!editorView.composing) {
        editorView.composing = true;
        editorView.onComposingStarted();
      }
    }
    applyComposingText(text, newCursorPosition);
    return true;
  }

  @Override
  public boolean setSelection(int startPos, int endPos){
    EditableText text = getEditable();
    ScintillaView editorView = scintillaView;
    if(editorView != null && text != null) {
      int anchor = Scintilla.getAnchor(((NativeSpannableText) text).nativeHandle);
      if(anchor == 0) {
        return false;
      }
      if(startPos > endPos){
        int temp = endPos;
        endPos = startPos;
        startPos = temp;
      }
      int startPos2 = editorView.toDocumentPosition(startPos);
      int endPos2 = startPos == endPos ? startPos2 : editorView.toDocumentPosition(endPos);
      if(startPos2 > anchor || endPos2 > anchor || startPos2 < 0 || endPos2 < 0) {
        return true;
      }
      EditableText editable = getEditable();
      if(editable != null && editorView != null) {
        TextLayout layout = editorView.getLayout();
        if(layout != null) {
          int s = SelectionUtils.getSelectionStart(editable);
          int selEnd = SelectionUtils.getSelectionEnd(editable);
          int lineA = NativeUtils.getLineFromPosition0(layout.layoutPtr, s);
          int lineB = s == selEnd ? lineA : NativeUtils.getLineFromPosition0(layout.layoutPtr, selEnd);
          int minPosition = NativeUtils.getPositionFromLine0(layout.layoutPtr, lineA);
          int maxPosition = NativeUtils.getLineEndPosition0(layout.layoutPtr, lineB);
          // The range is applied only within the lines of the current selection, from its first
          // line's start to its last line's end; with the caret on a line spanning 200..240,
          // 210..220 is set but 300 returns false.
          if(startPos2 >= minPosition && endPos2 <= maxPosition) {
            if(startPos2 == endPos2) {
              KeyHandler[] instances = TextMovement.instances;
              // A collapsed request while META_SELECTING is active extends the selection instead
              // of moving the caret.
              if(MetaKeys.getMetaState(text, MetaKeys.META_SELECTING) != 0) {
                SelectionUtils.extendSelection(text, startPos2);
                return true;
              }
            }
            SelectionUtils.setSelection(text, startPos2, endPos2);
            return true;
          }
        }
      }
    }
    return false;
  }
}
