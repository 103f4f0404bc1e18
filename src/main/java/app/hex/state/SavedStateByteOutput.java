/*
 * Implements ByteOutput: each typed write encodes its value into the shared scratch array, then
 * replaces that many bytes at the given offset of the SpannedBuffer between beginBatch and
 * endBatch. The same object can instead hold an int slot table where -1 marks an empty slot:
 * ensureCapacity grows it, insertGap and removeGap shift its entries, and clear resets it. Because
 * the scratch array is reused, two writes that run at once on one instance overwrite each other's
 * bytes.
 */
package app.hex.state;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.savedstate.SavedStateRegistry;

import app.support.ManifestDecoder;

import app.rootfs.AppCallbacks;

import com.bumptech.glide.c_2;
import com.dratenex.openapi.hex.template.ByteOutput;

import app.archive2.EditorView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.commons.hex.SpannedBuffer;

import imageviewer.ImageGridAdapter;

/**
 * Multi-role object: what state and owner hold depends on which methods a caller uses. Byte writes
 * need a byte[] scratch array in state and a SpannedBuffer in owner; gap methods need int[] state;
 * saved-state methods need a SavedStateRegistry in state; dispatch methods need a
 * CopyOnWriteArrayList in state and a FragmentManager owner. A mismatch fails with
 * ClassCastException.
 */
public final class SavedStateByteOutput implements ByteOutput{

    public Object state;
    /**
     * clear sets this to null, so any byte write after clear fails until a new buffer is assigned.
     */
    public Object owner;public SavedStateByteOutput(Object state,Object owner){
        this.state=state;
        this.owner=owner;
    }

    @Override
    public void f32At(long offset,float value,boolean littleEndian){
        var bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){
            c_2.Y(bytes,Float.floatToIntBits(value));
        }else{
            c_2.Z(bytes,Float.floatToIntBits(value));
        }
        ((SpannedBuffer)owner).replaceRange(offset,offset+4,bytes,0,4);
        buf.endBatch();
    }
    @Override
    public void f64At(long offset,double value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){
            c_2.a0(Double.doubleToLongBits(value),bytes);
        }else{
            c_2.b0(Double.doubleToLongBits(value),bytes);
        }
        ((SpannedBuffer)owner).replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }

    @Override
    public void u16At(long offset,int value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){c_2.d0((short)value,bytes);}else{
            c_2.e0((short)value,bytes);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+2,bytes,0,2);
        buf.endBatch();
    }
    @Override
    public void i32At(long offset,int value,boolean littleEndian){
        var bytes=(byte[])state;var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){c_2.Y(bytes,value);}
        else{c_2.Z(bytes,value);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+4,bytes,0,4);
        buf.endBatch();
    }
    @Override
    public void u64At(long offset,long value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){c_2.a0(value,bytes);
        }else{c_2.b0(value,bytes);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }
    /**
     * Keeps the table length and marks every slot empty; a null table is tolerated, but owner is
     * dropped either way.
     */
    public void clear(){var positions=(int[])state;if(positions!=null)java.util.Arrays.fill(positions,-1);owner=null;}
    @Override
    public void u8At(long offset,short value){var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        byte[] bytes;  ((byte[])(bytes=(byte[])state))[0]=(byte)value;
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+1,bytes,
                0,1);buf.endBatch();
    }

    @Override
    public void i8At(long offset,byte value){var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        byte[] bytes;  ((byte[])(bytes=(byte[])state))[0]=value;
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+1,bytes,
                0,1);buf.endBatch();
    }
    @Override
    public void i16At(long offset,int value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){
            c_2.d0((short)value,bytes);}else{
            c_2.e0((short)value,bytes);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+2,bytes,0,2);buf.endBatch();
    }

    /**
     * Writes a byte array to this output.
     *
     * @param offset offset in this output, in byte
     * @param bytes  byte array to write
     * @param start  index of the first byte to write within the byte array
     * @param length number of bytes to write
     */
    @Override
    public void bytesAt(long offset,byte[]bytes,int start,int length){
        // Uses the caller's array instead of the scratch, passing its window as start and
        // start+length, the same start-end form that the typed writes use with 0 and their width.
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+length,bytes,start,start+length);
        buf.endBatch();
    }
    public SavedStateRegistry.SavedStateProvider getSavedStateHandlesProvider(){
        // The registry keeps its providers to itself; no public call looks one up by key.
        return null;}
    public android.os.Bundle consumeRestoredState(String key){
        // A key is consumed once; the registry throws when asked before it is restored.
        return ((SavedStateRegistry)state).consumeRestoredStateForKey(key);}
    /**
     * Leaves both fields null; ensureCapacity and applySpan fill state on first use, while byte
     * writes and registry calls need the fields set first.
     */
    public SavedStateByteOutput(){}
    /**
     * Returns state whatever role it holds; it is a Spannable only after applySpan has run on an
     * object whose state was null.
     */
    public Object getSpannable() {
        return state;
    }
    /**
     * A Spannable argument is kept as the same object, so spans set on it later land on the
     * caller's text, while any other text is copied; later calls keep the first spannable and
     * still return true.
     */
    public boolean applySpan(CharSequence text,int start,int end,Object layout){
        // The spannable is made on the first call; the emoji spans set on it are the emoji
        // library's own, and that library is not in the build.
        if (state==null)
            state=text instanceof
                    Spannable ? (Spannable)text : new SpannableString(text);
        return true;}

    /**
     * Each dispatch method walks a snapshot of the list taken when the loop starts, as
     * CopyOnWriteArrayList iterators do. Both branches call getClass, so the flag does not change
     * the outcome, and a null entry throws NullPointerException either way.
     */
    public void dispatchCreate(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchActivityCreated(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchStart(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchResume(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}public void dispatchPause(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}public void dispatchStop(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchSaveInstanceState(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchDestroyView(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}public void dispatchDestroy(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchDetach(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchOptionsMenuCreated(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchOptionsMenuClosed(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchViewCreated(Fragment v,android.view.View savedInstanceState,boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    public void dispatchContextAvailable(boolean childrenRecursively){
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{entry.getClass();
            }
        }}
    /**
     * Makes the table longer than capacity, so capacity itself becomes a valid index. A null table
     * becomes max(capacity,10)+1 slots of -1: capacity 3 gives 11 and capacity 20 gives 21. A
     * table already longer than capacity is left as it is.
     */
    public void ensureCapacity(int capacity){
        var content=(int[])state;if(content==null){
            state=new int[Math.max(capacity,10)+1];
            java.util.Arrays.fill((int[])state,-1);
        }else if(capacity>=content.length){
            // must increase the capacity
            int newSize=content.length;
            // Doubles until the size passes capacity: a length of 11 with capacity 30 grows to 22,
            // then to 44.
            while(newSize<=capacity){newSize*=2;}
            state=new int[newSize];System.arraycopy(content,0,(int[])state,0,content.length);
            java.util.Arrays.fill((int[])state,content.length, ((int[])state).length,-1);}}

    @Override
    public void i64At(long offset,long value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        if(littleEndian){c_2.a0(value,bytes);}
        else{c_2.b0(value,bytes);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }@Override
    public void u32At(long offset,int value,boolean littleEndian){
        var bytes=(byte[])state;var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        if(littleEndian){c_2.Y(bytes,value);}
        else{c_2.Z(bytes,value);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+4,bytes,0,4);buf.endBatch();
    }public void insertGap(int index,int length){
        // shifts the entries from index on by length
        int[]mList=(int[])state;
        // A null table, or an index at or past its end, leaves everything unchanged.
        if(mList==null||index>=mList.length){
            return;
        }
        int end=index+length;
        // Grows the table so that index+length is a valid slot; state must be read again
        // afterwards because the array may have been replaced.
        ensureCapacity(end);
        mList=(int[])state;
        // Entries pushed past the end are dropped: with 11 slots, index 2 and length 3, the 6
        // entries at 2 to 7 move to 5 to 10, the old 8 to 10 are lost, and 2 to 4 become -1.
        System.arraycopy(mList,index,mList,end,mList.length-index-length);
        Arrays.fill(mList,index,end, -1);
        // The full-span items a layout manager tracks beside these slots are its own; no public
        // call moves them.
        }

    public void removeGap(int index,int length){
        // drops length entries at index; later entries move back
        int[]mList=(int[])state;
        if(mList==null||index>=mList.length){
            return;
        }
        int end=index+length;
        // Growing first keeps the source range from end onward inside the array.
        ensureCapacity(end);
        mList=(int[])state;
        // With 11 slots, index 2 and length 3, entries 5 to 10 move to 2 to 7 and slots 8 to 10
        // become -1, so the length stays the same.
        System.arraycopy(mList,end,mList,index,mList.length-index-length);
        Arrays.fill(mList,mList.length-length,mList.length, -1);
    }
    /**
     * The registry throws IllegalArgumentException when the key already has a provider, so each
     * key can be registered only once while its provider stays.
     */
    public void registerSavedStateProvider(String key,SavedStateRegistry.SavedStateProvider provider){
        ((SavedStateRegistry)state).registerSavedStateProvider(key,provider);}

    public void enableSavedStateHandles(){
        // The saved-state-handle attacher this recorded for recreation is not in the lifecycle
        // library of the build, so nothing is recorded.
    }
}
