/*
 * Saves and loads one record in a named MIDP record store through data streams. In read mode, open
 * copies the store's first enumerated record into memory and closes the store at once. readInt and
 * readText then decode from that copy. In write mode, open only creates an in-memory buffer;
 * writeInt and writeString fill it, and close stores the bytes. An empty store gets a new record,
 * otherwise the first enumerated record is overwritten. Callers must call open, then read in the
 * same order the values were written, then close. Failures never throw: they return false, -1 or
 * null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveSlot
{
    /**
     * Returns true only when the slot is ready. In read mode that needs a store that exists or is
     * created, and that holds at least one record. Any other mode value returns false.
     */
    public final boolean open(Layer name, int mode)
    {
        boolean ok = false;
        this.mode = mode;
        switch (this.mode)
        {
            case MODE_READ:
                RecordStore store = null;
                ByteArrayInputStream stream = null;
                try
                {
                    // The true flag creates the store if it is missing. A new store has no
                    // records, so the read fails with ok still false.
                    if ((store = RecordStore.openRecordStore(name.asString(), true)).getNumRecords() > 0)
                    {
                        RecordEnumeration e;
                        // With several records, the enumeration order is unspecified. Only the
                        // first record returned is used.
                        if ((e = store.enumerateRecords(null, null, false)).hasNextElement())
                        {
                            int recordId = e.nextRecordId();
                            // getRecord returns the record's bytes as an array, so the data stays
                            // readable after the store is closed below.
                            stream = new ByteArrayInputStream(store.getRecord(recordId));
                            input = new DataInputStream(stream);
                            recordName = name.asString();
                            ok = true;
                        }
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    if (stream != null)
                        try
                        {
                            // Closing a ByteArrayInputStream has no effect, so the DataInputStream
                            // that wraps it still works.
                            stream.close();
                        }
                        catch (IOException e)
                        {
                        }
                    if (store != null)
                        try
                        {
                            // The store is closed on every path, success or failure, so each open
                            // is balanced.
                            store.closeRecordStore();
                        }
                        catch (RecordStoreException e)
                        {
                        }
                }
                break;

            // Write mode touches no store here; the store is opened only when close flushes the
            // buffer.
            case MODE_WRITE:
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
                recordName = name.asString();
                ok = true;
                break;
        }

        return ok;
    }

    /**
     * Returns true if the read stream closed cleanly, or if the written bytes reached the store.
     * recordName is cleared in every mode, but mode itself is not reset.
     */
    public final boolean close()
    {
        boolean flushed = false;
        switch (mode)
        {
            case MODE_READ:
                // input is null when open failed or close already ran, and then close returns
                // false.
                if (input != null)
                {
                    try
                    {
                        input.close();
                        flushed = true;
                    }
                    catch (Exception e)
                    {
                    }

                    input = null;
                }
                break;

            case MODE_WRITE:
                // Guardar bytes de output al record store.
                RecordStore store = null;
                try
                {
                    // buffer is null after an earlier close, so a second close writes nothing.
                    if (buffer != null)
                    {
                        byte[] bytes = buffer.toByteArray();
                        // An empty or newly created store takes the bytes as its first record.
                        if ((store = RecordStore.openRecordStore(recordName, true)).getNumRecords() == 0)
                        { // Si no existe el record, crearlo.
                            store.addRecord(bytes, 0, bytes.length);
                            flushed = true;
                        }
                        else
                        { // Si existe, sobreescribir con los nuevos datos.
                            RecordEnumeration e;
                            if ((e = store.enumerateRecords(null, null, false)).hasNextElement())
                            {
                                // Overwrites the first enumerated record and keeps its id, so the
                                // store still holds a single record.
                                store.setRecord(e.nextRecordId(), bytes, 0, bytes.length);
                                flushed = true;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    // The cleanup runs even when writing fails. The buffered data is dropped and
                    // the slot must be reopened before writing again.
                    if (store != null)
                        try
                        {
                            store.closeRecordStore();
                        }
                        catch (Exception e)
                        {
                        }

                    if (output != null)
                    {
                        try
                        {
                            output.close();
                        }
                        catch (Exception e)
                        {
                        }

                        output = null;
                    }

                    if (buffer != null)
                    {
                        try
                        {
                            buffer.close();
                        }
                        catch (Exception e)
                        {
                        }

                        buffer = null;
                    }
                }
                break;
        }

        recordName = null;

        return flushed;
    }

    public final int readInt()
    {
        try
        {
            // -1 is also a valid stored value, so callers cannot tell a failure from a stored -1.
            if (input == null)
                return -1;

            return input.readInt();
        }
        catch (Exception e)
        {
        }

        return -1;
    }

    public final Layer readText()
    {
        try
        {
            if (input == null)
                return null;

            // Decodes a string written by writeString through writeUTF. At end of data or on a
            // format error it returns null.
            return new Layer(input.readUTF());
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * Returns false unless the slot was opened in write mode and not yet closed.
     */
    public final boolean writeInt(int value)
    {
        boolean written = false;

        try
        {
            if (output != null)
            {
                output.writeInt(value);
                written = true;
            }
        }
        catch (Exception e)
        {
        }

        return written;
    }

    public final boolean writeString(Layer text)
    {
        boolean written = false;

        try
        {
            if (output != null)
            {
                // A null text throws inside the try and yields false.
                output.writeUTF(text.asString());
                written = true;
            }
        }
        catch (Exception e)
        {
        }

        return written;
    }

    private int mode; // MODE_READ | MODE_WRITE
    private DataInputStream input; // Desde el store.
    private DataOutputStream output; // Hacia el store.
    private ByteArrayOutputStream buffer;
    private String recordName;
    static final int MODE_READ = 0; // Modo lectura en el store.
    static final int MODE_WRITE = 1; // Modo escritura en el store.
}
