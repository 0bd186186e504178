package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import prirono.Assert;
import prirono.Log2;
import prirono.text.CharsetNames;

/**
 * A wrapped byte array, used as a ring buffer, with convenience methods for serializing numbers and strings.
 *
 * Serialized numbers are in network format, i.e. big-endian (most significant byte first).
 *
 * OctoBuffer can be used as a buffer for an InputStream. In that case it keeps track of the stream offset
 * of the first unread byte.
 */

public final class OctoBuffer implements ByteView, Markable {


    private byte[] buffer;  // Array holding the bytes

    private int writePos; // Position in the array where the next byte is written
    private int readPos; // Position in the array of the next byte to be read
    private long streamOffset; // The stream position of the next byte to be read


    private int length; // length of valid data in the buffer

    private long markOffset; // Where mark() stores the stream position

    /**
     * Appends up to length bytes read from an InputStream.
     *
     * @param in the stream to read from
     * @param length number of bytes wanted
     * @param block whether to wait for data when the stream has none available
     * @return the number of bytes read
     * @throws IOException
     */
    public int readFrom(final InputStream in, int length, boolean block) throws IOException {
        // The length parameter is the number of bytes still wanted; this.length is the content
        // size. An early return on end of stream, or when not blocking with nothing available,
        // gives the count so far, so 0 does not tell the two apart.
        boolean firstLoop = true;

        int read = 0;
        while(length > 0) {
            int avail = in.available();
            int newCapacity;
            if(avail == 0) {
                if(!block) {
                    return read;
                }

                newCapacity = buffer.length-this.length;
                if(newCapacity==0) {
                    if(firstLoop) {
                        // The buffer is full, so read just one byte, which waits for data to arrive
                        final int b = in.read();
                        if(b<0) {
                            return read; // The InputStream said EOF.
                        }
                        writeByte(b);
                        --length;
                        ++read;
                    }
                    // After the buffer was full, up to 4096 bytes are tried; the resize below
                    // makes room.
                    newCapacity = 4096;
                }
                firstLoop=false;
            }
            else {
                newCapacity = Math.max(avail, buffer.length-this.length);
            }

            // Each round is bounded by the free space or the announced count, by the bytes still
            // wanted, and by 16777216 (16 MiB).
            int size = Check.min(newCapacity, length, 16777216);

            if(this.length+size>buffer.length) {
                resize(size);
            }

            // Keeps reading until the round's size is met. When not blocking, it also stops once
            // the announced bytes are used up.
            do {
                int rd;
                // A single read never crosses the array end. The rest of the round is read into
                // the front on the next pass, once advanceWrite has wrapped writePos to 0.
                if(writePos+size<buffer.length) {
                    rd = in.read(buffer, writePos, size);
                }
                else {
                    rd  = in.read(buffer, writePos, buffer.length-writePos);
                }

                if(rd<0) {
                    return read;
                }

                advanceWrite(rd);

                length -= rd;

                size -= rd;

                read += rd;

                avail -= rd;
            }
            while (size>0 && (block || avail>0));
        }

        return read;
    }


    /**
     * Reads a string of the given byte length in the given charset.
     * With the charset "GUESS" the charset is detected from the bytes.
     */

    public String readStringWithCharset(final int length, final String charset) throws ByteArrayException {

        if(length<0)
            throw new ByteArrayException("readString in Octobuffer: "+length+" < 0");

        if(length>this.length)
            throw new ByteArrayException("readString in Octobuffer: "+length+" > "+this.length);

        if (length == 0){
            return "";
        }

        final String cs;
        if(charset.equals("GUESS")) {
            cs = CharsetNames.normalize(Strings.detectCharset(buffer, readPos, length));
        }
        else {
            cs =  CharsetNames.normalize(charset);
        }

        try {
            // Decodes in place when the bytes don't reach the array end; otherwise readBytes2
            // gathers them.
            if(readPos+length<buffer.length) {
                final String st = new String(buffer, readPos, length, cs);
                skipRead(length);
                return st;
            }
            final byte[] arr = readBytes2(length);
            return new String(arr, cs);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    @Override
    public String readString(final int length) throws ByteArrayException {
        if(length<0)
            throw new ByteArrayException("readString in Octobuffer: "+length+" < 0");

        if(length>this.length)
            throw new ByteArrayException("readString in Octobuffer: "+length+" > "+this.length);

        if (length == 0)
            return "";

        final String s;
        if(readPos+length<=buffer.length) {
            s = StringCodec.decode(buffer, readPos, length);
            skipRead(length);
            return s;
        }
        else {
            s = StringCodec.decode(readBytes2(length));
        }
        return s;
    }

    /**
     * Lets the given source append its bytes to this buffer.
     *
     * @param pd
     * @return the number of bytes appended
     */
    public int fillFrom(FillSource pd) {

        // A size of zero or less appends nothing.
        int size = pd.size();
        if(size<=0)
            return 0;

        int newLength = length+size;
        if(newLength > buffer.length)
            resize(size);

        if(buffer.length-writePos>=size) {
            // The source fits without crossing the array bounds.
            size = pd.fillArray(buffer, writePos);
            advanceWrite(size);
        }
        else {
            // When the bytes would cross the array end, the source visits this buffer to write
            // them. The count returned is the one the source reports.
            size =  pd.visit(this);
        }
        return size;
    }

    public OctoBuffer(final byte[] b)
    {
        this(0, b, 0, b.length);
    }

    @Override
    public byte[] readBytes2(final int lengthToRead) throws ByteArrayException
    {
        if(lengthToRead<0)
            throw new ByteArrayException("OctoBuffer cannot read negative bytes in readBytes("+lengthToRead+")."); // Negative length read
        if(lengthToRead > length) {
            throw new ByteArrayException("OctoBuffer not large enough ("+length+") for readBytes("+lengthToRead+").");
        }

        final byte[] ret;
        if(lengthToRead==0)
            ret = ArrayUtil.EMPTY_BYTES;
        else {
            ret = new byte[lengthToRead];
            // Wrapped content is copied in two pieces: with a 10-byte array and readPos 8, reading
            // 5 copies 8..9 and then 0..2.
            final int hvordan = Math.min(buffer.length-readPos, lengthToRead);
            System.arraycopy(buffer, readPos, ret, 0, hvordan);
            if(hvordan!=lengthToRead) {
                System.arraycopy(buffer, 0, ret, hvordan, lengthToRead-hvordan);
            }
            skipRead(lengthToRead);
        }
        return ret;
    }

    /**
     * Returns all content and consumes it. An empty buffer gives the shared EMPTY_BYTES.
     */
    public byte[] readableBytes() {
        final byte[] ret;
        if(length==0)
            ret = ArrayUtil.EMPTY_BYTES;
        else {
            ret = new byte[length];
            final int hvordan = Math.min(buffer.length-readPos, length);
            System.arraycopy(buffer, readPos, ret, 0, hvordan);
            if(hvordan!=length) {
                System.arraycopy(buffer, 0, ret, hvordan, length-hvordan);
            }

            skipRead(length);
        }
        return ret;
    }




    public int writeString(final String str) {
        final int lengte = str.length();
        if(length+lengte>buffer.length)
            resize(lengte);

        // Write to the end of the buffer
        int hvordan = Math.min(buffer.length-writePos, lengte);
        int to=0;
        for(int j=0,wp=writePos;j<hvordan;++j,++wp) {
            // Each char is stored as its low 8 bits, one byte per char, so chars above 0xFF do not
            // survive. writeUtf8 sends only ASCII here.
            buffer[wp] = (byte) str.charAt(to++);
        }

        if(hvordan!=lengte) {
            to=0;
            for(int j=hvordan;j<lengte;++j) {
                buffer[to++] = (byte) str.charAt(j);

            }

        }
        advanceWrite(lengte);

        return lengte;
    }


    @Override
    public int drainTo(ByteTarget out) {
        // Passes all content to out in at most two pieces, but does not consume it.
        final int hvordan = Math.min(buffer.length-readPos, length);
        out.write(buffer, readPos, hvordan);
        if(hvordan!=length) {
            out.write(buffer, 0, length-hvordan);
        }

        return length;
    }

    /**
     * Constructor starting at a given offset (the readPos)
     * @param streamOffset the stream position of the first byte
     * @param buf
     * @param start
     * @param length
     */

    public OctoBuffer(long streamOffset, final byte[] buf, final int start, final int length) {
        if(start!=0 && start>=buf.length)
            Assert.check(false, "Attempt to start OctoBuffer from offset " + start + " in "+ buf.length + "-byte array");
        if(length>buf.length)
            Assert.check(false, "Attempt to create "+length+ "-byte OctoBuffer from " + buf.length+"-byte array");
        if(buf.length==0) {
            this.buffer = ArrayUtil.EMPTY_BYTES;
        }
        else {
            // The caller's array is used as is, not copied, so later changes to it show in this
            // buffer.
            this.buffer = buf;
        }

        this.streamOffset = streamOffset;
        markOffset = streamOffset;
        this.length = length;
        readPos = start;

        // writePos is start+length modulo the array length. A 10-byte array with start 6 and
        // length 7 holds 6..9 and 0..2, and writes continue at 3.
        writePos = start+length;
        if(writePos>=buffer.length)
            writePos -= buffer.length;
    }

    @Override
    public int copyTo(byte[] b,final int offset) {
        // Does not consume; b needs room for size() bytes from offset.
        int hvordan = Math.min(buffer.length-readPos, length);
        System.arraycopy(buffer, readPos, b, offset, hvordan);
        if(hvordan!= length) {
            System.arraycopy(buffer, 0, b, offset+hvordan, length-hvordan);
        }

        return length;
    }

    @Override
    public byte readByte() throws ByteArrayException {
        if(length==0)
            throw new ByteArrayException("OctoBuffer empty on read()");

        final byte ret = buffer[readPos];
        skipRead(1);
        return ret;
    }

    /**
     * Append one byte at the end of the Octobuffer;
     */
    @Override
    public int writeByte(final int b) {
        int nl = length+1;
        if(nl>buffer.length)
            resize(1);

        buffer[writePos] = (byte) b;
        advanceWrite(1);
        return 1;
    }

    @Override
    public int writeBytes(final byte[] in, final int offset, final int len) {
        int nl = length+len;
        if(nl>buffer.length)
            resize(len);


        // Write to the end of the buffer
        int hvordan = Math.min(buffer.length-writePos, len);
        System.arraycopy(in, offset, buffer, writePos, hvordan);

        // Wrap if necessary
        if(hvordan!=len) {
            System.arraycopy(in, offset+hvordan, buffer, 0, len-hvordan);

        }
        advanceWrite(len);

        return len;
    }

    @Override
    public byte[] toByteArray() {
        final byte[] ret = new byte[length];
        int hvordan = Math.min(buffer.length-readPos, length);
        System.arraycopy(buffer, readPos, ret, 0, hvordan);
        if(hvordan!=length) {
            System.arraycopy(buffer, 0, ret, hvordan, length-hvordan);
        }

        return ret;
    }

    public OctoBuffer(final int startSize, final boolean minimal) {
        if(startSize==0) {
            this.buffer = ArrayUtil.EMPTY_BYTES;
        }
        else if(minimal) {
            this.buffer = new byte[startSize];
        }
        else
            this.buffer = new byte[startSize];

        clear();
    }


    /**
     * Maps a stream offset to an array index for writing lengthtot bytes. It seeks back if the
     * offset is before the read position and extends the content if the write ends past it. Bytes
     * between the old end and off are not written and keep whatever the array held. With
     * streamOffset 100 and 10 bytes, a short at 112 extends the content by 4.
     */
    private int indexFor(final long off, final int lengthtot) {
        if(streamOffset>off)
            seek(off);

        int spos = (int) (off-streamOffset);

        int newSize = spos+lengthtot;
        if(newSize > buffer.length) {
            resize(newSize-length);
        }

        // Extend the content if the write goes past its end
        final int add = (int) Math.max(0L,  lengthtot+off-(streamOffset+length));
        advanceWrite(add);

        int ownPos = readPos+spos;
        if(ownPos>=buffer.length)
            ownPos -= buffer.length;

        return ownPos;
    }

    /**
     * Writes a four-byte int at offs, most significant byte first; remaining is how far it extends past the
     * end of the array.
     *
     * @param wi
     */
    private final void writeIntAt(final int offs, final int remaining, final int wi)
    {
        // remaining is the number of trailing bytes that go to the start of the array. With a
        // 10-byte array and offs 8, remaining is 2: the top two bytes land at 8 and 9, the lower
        // two at 0 and 1.
        if(remaining<=0) {
            buffer[offs+0] = (byte) (wi >>> 24);
            buffer[offs+1] = (byte) (wi >>> 16);
            buffer[offs+2] = (byte) (wi >>> 8);
            buffer[offs+3] = (byte) (wi);
        } else if(remaining==1) {
            buffer[offs+0] = (byte) (wi >>> 24);
            buffer[offs+1] = (byte) (wi >>> 16);
            buffer[offs+2] = (byte) (wi >>> 8);
            buffer[0] = (byte) (wi);
        } else if(remaining==2) {
            buffer[offs+0] = (byte) (wi >>> 24);
            buffer[offs+1] = (byte) (wi >>> 16);
            buffer[0] = (byte) (wi >>> 8);
            buffer[1] = (byte) (wi);
        } else {
            buffer[offs+0] = (byte) (wi >>> 24);
            buffer[0] = (byte) (wi >>> 16);
            buffer[1] = (byte) (wi >>> 8);
            buffer[2] = (byte) (wi);
        }
    }

    @Override
    public int indexOf(final byte[] bytes, final int startIndex)
    {
        if(startIndex>=length)
            return -1;

        // A negative start counts as 0, an empty pattern matches at the start index, and results
        // are relative to the read position.
        int ii = Math.max(0, startIndex);
        if(bytes.length==0)
            return ii;
        if(bytes.length>length-ii)
            return -1;

        MATCHING:
            for(int i=ii;i<length-bytes.length+1;++i) {
                int cp = readPos+i;
                for(int j=0;j<bytes.length;++j,++cp) {
                    if(cp>=buffer.length)
                        cp -= buffer.length;
                    if(bytes[j]!=buffer[cp])
                        continue MATCHING;
                }

                return  i;
            }

        return -1;
    }


    /**
     * Appends up to wrlen bytes taken from the given span.
     * @returns the number of bytes appended
     */

    public int fillTo(final ByteSpan dst, int wrlen)  {
        if(wrlen<0)
            Assert.check(false, "Argument length must not be negative: " + wrlen);
        // A buffer's write appends instead of copying out, so its bytes are read.
        if(dst instanceof OctoReader)
            return fillTo((OctoReader) dst, wrlen);
        // wrlen is clipped to dst.size(). The span writes into the free space, split at the array
        // end.
        if(wrlen>dst.size())
            wrlen = dst.size();

        int newSize = length+wrlen;
        if(newSize > buffer.length) {
            resize(wrlen);
        }

        int hvordan = Math.min(buffer.length-writePos, wrlen);
        dst.write(buffer, writePos, hvordan);

        if(hvordan!=wrlen) {
            dst.write(buffer, 0, wrlen-hvordan);
        }

        advanceWrite(wrlen);

        return wrlen;
    }

    /** Appends up to wrlen bytes taken from the reader (a buffer, whose write would append instead). */
    public int fillTo(final OctoReader src, final int wrlen) {
        final byte[] bytes = new byte[Math.max(0, Math.min(wrlen, src.size()))];
        if (bytes.length > 0) src.read3(bytes, 0, bytes.length);
        return writeBytes(bytes, 0, bytes.length);
    }


    public String toStringLimited(final int max) {
        if(isEmpty())
            return "{}";

        String s;
        // Gives the hex of at most max bytes; an empty buffer gives "{}".
        int ml = Math.min(length, max);
        int hvordan = Math.min(buffer.length-readPos, ml);
        s = Strings.hexArray(buffer, readPos, hvordan);
        if(hvordan!=ml) {

            s += Strings.hexArray(buffer, 0, ml-hvordan);
        }

        return s;
    }

    /**
     * Moves the read position back by count bytes, so that they are read again.
     */
    private void unreadBytes(final int count) {
        // No checks here: the caller must have made room, so that length+count fits the capacity,
        // and the bytes before readPos must be the ones meant to be reread.
        readPos -= count;
        if(readPos<0)
            readPos += buffer.length;

        length+=count;

        streamOffset -= count;
    }


    public int writeInt(final int value) {
        int nl = length+4;
        if(nl>buffer.length)
            resize(4);

        int remaining = writePos+4-buffer.length;
        writeIntAt(writePos, remaining, value);

        advanceWrite(4);
        return 4;
    }

    public int indexOfByte(final byte value, final int startIndex)
    {
        // Indexes are relative to the read position. A start below 0 counts as 0, and a start at
        // or past size() finds nothing.
        if(startIndex<length) {
            final int beg;
            int ii = Math.max(0, startIndex);
            final int ix;
            ix = readPos + ii;
            beg = (ix >= buffer.length) ? ix - buffer.length : ix;
            // A start in the wrapped part only scans up to the write position
            final int endp = (ix >= buffer.length) ? writePos : Math.min(buffer.length, readPos+length);

            for(int i=beg,j=ii;i<endp;++i,++j) {
                if(buffer[i]==value)
                    return  j;
            }

            // After the scan reaches the array end, the front is scanned up to writePos and the
            // relative index continues. With a 10-byte array, readPos 7 and 6 bytes, array index 0
            // is index 3.
            if(endp==buffer.length) {
                for(int i=0,j=endp-readPos;i<writePos;++i,++j) {
                    if(buffer[i]==value)
                        return  j;
                }
            }
        }

        return -1;
    }


    /**
     * Seek to a specific point in the stream, the next to be read from the stream.
     *
     * Seeking past the buffered content empties the buffer. Seeking within it skips there. Seeking
     * backwards makes the bytes before the read position readable again.
     *
     * @param streamPos
     * @return false if a backward seek went before the mark
     */

    public boolean seek(long streamPos) {
        boolean ret = true;
        // Past the end: all content is dropped, and clear() also sets the mark to 0 before the new
        // offset is set.
        if(streamOffset+length<streamPos) {
            clear();
            streamOffset=streamPos;
        }
        else if(streamOffset<=streamPos) {
            // If the position is within our buffer, skip there.
            int hop = (int) (streamPos-streamOffset);
            skipRead(hop);
        }
        else {
            // Backward: bytes before the read position become readable again, holding whatever the
            // array still has there. With the mark at 100, the read position at 120 and a seek to
            // 90, 30 bytes are unread, and the result is false because 90 is before the mark.
            int unread = (int) (streamOffset-streamPos);
            final int newSize =  length+unread;
            if(newSize > buffer.length) {
                resize(unread);
            }

            unreadBytes(unread);
            if(markOffset>streamOffset){
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Grows the array so that length+add bytes fit, and moves the content to start at index 0.
     * Capacity starts from max(2, capacity) and grows by half until it is above the need: a
     * 52-byte array holding 50 bytes, asked for 10 more, becomes 78.
     */
    private void resize(int add) {
        final long max = Integer.MAX_VALUE;
        // The sum is done in long so that a request near Integer.MAX_VALUE throws instead of
        // overflowing.
        long neededLength = (long) add+length;
        long newLength;
        if(neededLength > max)
            throw new OutOfMemoryError("Had "+length+" bytes. Wanted additional "+add+" bytes");

        newLength = Math.max(2, buffer.length);

        // Grow by half until the needed length fits
        while (newLength <= neededLength)
            newLength = (newLength * 3) >>> 1;

        if(newLength>max)
            newLength = max;

        if(newLength==buffer.length) {
            Log2.log("Asked for resize octobuffer, when not needed: "+ buffer.length+" "+add, 5, "OctoBuffer");
            return;
        }
        if(newLength>0x2000000) {
            Log2.log("Octobuffer resized to more than error size; needs "+ buffer.length+" + "+add+", allocated "+newLength,5, "OctoBuffer");
        }

        final byte[] newArray = new byte[(int) newLength];

        if(readPos+length<=buffer.length) {
            System.arraycopy(buffer, readPos, newArray, 0, length);
        }
        else {
            if(length!=0) {
                final int hmm = buffer.length-readPos;
                System.arraycopy(buffer, readPos, newArray, 0, hmm);
                // In the wrapped case the front of the array holds exactly writePos bytes, the
                // tail of the content.
                System.arraycopy(buffer, 0, newArray, hmm, writePos);
            }
        }

        // Only the unread content is copied, so bytes before the read position are gone. The mark
        // moves to the read position so that reset() and backward seeks cannot reach them.
        markOffset = streamOffset;

        readPos = 0;
        writePos = length;

        buffer = newArray;
    }


    /**
     * Writes a eight-byte long starting at offset;
     *
     * @param offs
     * @param resten how far the value extends past the end of the array
     * @param lar
     */
    private final void writeLongAt(final int offs, final int resten, final long lar)
    {
        if(resten<=0) {
            buffer[offs+0] = (byte) (lar >>> 56);
            buffer[offs+1] = (byte) (lar >>> 48);
            buffer[offs+2] = (byte) (lar >>> 40);
            buffer[offs+3] = (byte) (lar >>> 32);
            buffer[offs+4] = (byte) (lar >>> 24);
            buffer[offs+5] = (byte) (lar >>> 16);
            buffer[offs+6] = (byte) (lar >>> 8);
            buffer[offs+7] = (byte) (lar);
        }
        else if(resten<=3) {
            writeIntAt(offs, 0, (int) (lar >>> 32));
            writeIntAt(offs+4, resten, (int) lar);
        }
        else {
            writeIntAt(offs, resten-4, (int) (lar >>> 32));
            writeIntAt(resten-4, 0, (int) (lar));
        }
    }



    public byte[] detachArray() {
        final byte[] ret;
        // A full buffer that starts at index 0 hands over its own array without copying and keeps
        // an empty one; otherwise the content is copied. Either way all content is consumed and
        // the stream offset moves past it.
        if(length==buffer.length && readPos==0) {
            ret =buffer;
            buffer = ArrayUtil.EMPTY_BYTES;
            streamOffset += length;
            length = 0;
            readPos=0;
            writePos=0;
        }
        else {
            ret = readableBytes();
        }

        return ret;
    }



    private void xorRange(int startpos, final int xorlength, final int value) {
        if(startpos<0) {
            startpos = startpos + buffer.length;
        }

        // Only the low 8 bits of value change anything.
        int hvordan = Math.min(buffer.length-startpos, xorlength);
        for(int i=0;i<hvordan;++i)
            buffer[startpos+i] = (byte) (buffer[startpos+i] ^ value);

        if(hvordan!=xorlength) {
            for(int i=0;i<xorlength-hvordan;++i)
                buffer[i] = (byte) (buffer[i] ^ value);

        }

    }

    /**
     * Compares the unread content with that of the given object, and optionally the stream offset.
     * @param obj
     * @param compareStreamOffset
     * @return
     */
    private boolean equalsContent(final Object obj, final boolean compareStreamOffset) {
        if(obj==null)
            return false;

        if(this==obj)
            return true;

        if(!(obj instanceof ArrayBacked))
            return false;


        final ArrayBacked ra = (ArrayBacked) obj;
        // Any ArrayBacked with the same size and bytes matches; the offset is compared only when
        // asked. Each array is walked with its own wrap.
        if(length!=ra.size() || (compareStreamOffset && streamOffset!= ra.getOffset()))
            return false;
        int p1 = readPos;
        int p2 = ra.readPosition();
        final byte[] buf = ra.array();
        for(int i=0;i< length;++i,++p1,++p2) {
            if(p2>=buf.length)
                p2 -= buf.length;
            if(p1>=buffer.length)
                p1 -= buffer.length;
            if(buffer[p1]!=buf[p2])
                return false;
        }

        return true;
    }

    /**
     * No bounds check; callers keep delta within size(), so one subtraction wraps readPos.
     */
    private void skipRead(final int delta) {
        readPos += delta;
        if(readPos>=buffer.length)
            readPos -= buffer.length;
        length-=delta;
        streamOffset += delta;
    }

    /**
     * Write a 7-bit packed long.
     */
    public int writeVarLong(final long lar) {
        final int resten = varLongSize(lar);

        // Growing once up front means the writeByte calls below never resize.
        int nl = length+resten;
        if(nl>buffer.length)
            resize(resten);

        // Groups of 7 bits go out most significant first, each with 0x80 set as a continuation
        // mark, and the final byte has it clear. The byte cast in writeByte drops the higher bits.
        // 300 becomes 0x82 0x2C.
        for(int i=resten-1;i>0;i--)
            writeByte((int) (lar >>> (i*7)) | 0x80);

        writeByte((int) (lar & 0x7F));

        return resten;
    }

    /**
     * Decodes all content as UTF-8 without consuming it. An empty buffer gives "".
     */
    public String readUtf8() {
        if(isEmpty())
            return "";

        String s;
        int ml = length;
        int hvordan = Math.min(buffer.length-readPos, ml);
        // The content is decoded in two pieces only when array index 0 does not hold a UTF-8
        // continuation byte (10xxxxxx), so no multi-byte character is split at the wrap. Otherwise
        // a contiguous copy is decoded.
        if(hvordan==length||(buffer[0]&0xC0)!=0x80) {
            s = StringCodec.decode(buffer, readPos, hvordan);
            if(hvordan!=ml) {
                s += StringCodec.decode(buffer, 0, length-hvordan);
            }
        }
        else {
            s = StringCodec.decode(toByteArray(), 0, length);
        }
        return s;
    }


    @Override
    public int read3(final byte[] b,final int offset, final int maxlength)
    {
        int ret;
        // Follows the InputStream convention: -1 when empty, 0 when maxlength is 0, otherwise the
        // count copied.
        if(length==0) {
            ret = -1;
        }
        else if(maxlength==0){
            ret = 0;
        }
        else {
            ret = Math.min(maxlength, length);

            final int hvordan = Math.min(buffer.length-readPos, ret);
            System.arraycopy(buffer, readPos, b, offset, hvordan);
            if(hvordan!=ret) {
                System.arraycopy(buffer, 0, b, offset+hvordan, ret-hvordan);
            }
            skipRead(ret);
        }

        return ret;
    }


    @Override
    public short readShort2() throws ByteArrayException {
        if(length<2) {
            throw new ByteArrayException("OctoBuffer not large enough ("+length+") for readShort()");
        }

        final int remaining = readPos+2-buffer.length;
        final int value = readShortRaw(readPos, remaining);
        skipRead(2);
        return (short) value;
    }

    /**
     * Writes a String as UTF-8.
     *
     * ASCII strings are written directly without encoding.
     * @param s
     * @return
     */
    public int writeUtf8(final String s) {

        if(Strings.isAscii(s))
            return writeString(s);

        // read4 appends the encoded bytes. The result is the byte count, not the char count.
        final byte[] b2 = StringCodec.encode(s);
        return read4(b2);
    }

    public int writeShort(final int value) {
        int nl = length+2;
        if(nl>buffer.length)
            resize(2);

        int remaining = writePos+2-buffer.length;
        writeShortAt(writePos, remaining, value);

        advanceWrite(2);
        return 2;
    }

    /**
     * Reads the bytes up to a 0 terminator and skips the terminator.
     *
     * @return
     * @throws ByteArrayException
     */
    public byte[] readCString() throws ByteArrayException {

        final int pos = indexOfByte((byte) 0, 0);

        if(pos<0) {
            throw new ByteArrayException("Did not find 0 terminator. Buffer size is "+length);
        }
        // The terminator is looked for before anything is read, so a missing terminator leaves the
        // content untouched. The returned bytes exclude the terminator.
        final byte[] ret = readBytes2(pos);
        final byte t0 = readByte();
        if(t0!=0)
            Assert.check(false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)");
        return ret;
    }


    @Override
    public int size() {
        return length;
    }

    public int prependShort(final int value) {
        int nl = length+2;
        if(nl>buffer.length)
            resize(2);

        // Room is made before unreading. The short goes just before the read position, and the
        // stream offset drops by 2.
        unreadBytes(2);

        final int remaining = readPos+2-buffer.length;
        writeShortAt(readPos, remaining, value);

        return 2;
    }

    @Override
    public void mark() {
        markOffset = streamOffset;
    }

    @Override
    public int writePosition() {
        return writePos;
    }

    /**
     * Return a byte from the present content of the buffer at index.
     *
     * The index 0 represents the next byte to be read
     */
    public byte byteAt(int index) {
        // index is not checked against size(); it must be in 0..size()-1. The same holds for
        // getShort and getInt.
        int ownPos = readPos+index;
        if(ownPos>=buffer.length)
            ownPos -= buffer.length;

        return buffer[ownPos];
    }


    @Override
    public int hashCode(){
        final int ret;
        if(readPos+length <= buffer.length) {
            ret = ByteCodec.hash(buffer, readPos, length, 4242);
        }
        else {
            int resten = buffer.length-readPos;
            // Wrapped content hashes its second piece with the first piece's result as the seed.
            // Only the content counts, not the stream offset.
            int iv = ByteCodec.hash(buffer, readPos, resten, 4242);
            ret = ByteCodec.hash(buffer, 0, length-resten, iv);
        }
        return ret;
    }


    public OctoBuffer() {
        // Default capacity is 52 bytes.
        this(52);
    }


    public int writeLong(final long lar) {
        int nl = length+8;
        if(nl>buffer.length)
            resize(8);

        final int resten = writePos+8-buffer.length;
        writeLongAt(writePos, resten, lar);

        advanceWrite(8);
        return 8;
    }

    /**
     * Number of bytes needed to write the value as a 7-bit packed long.
     *
     * @param lar
     * @return
     */
    public static int varLongSize(final long lar) {
        // Zero still needs one byte. Otherwise one byte is used per started group of 7 significant
        // bits.
        if(lar==0)
            return 1;

        return Check.divCeil(Bits.highestSetBit(lar)+1, 7);
    }


    /**
     * Wrap around
     * @param writeAdvance
     */

    private void advanceWrite(final int writeAdvance) {

        // Callers grow the array first, so one subtraction wraps writePos.
        writePos += writeAdvance;
        if(writePos >= buffer.length) {
            writePos -= buffer.length;
        }
        length += writeAdvance;
    }

    /**
     * Reads three bytes at offs as big endian.
     * @param offs position in the array
     * @param resten how far the value extends past the end of the array
     * @return
     */
    private final int readMediumRaw(final int offs, final int resten) {
        final int ret;
        // The first byte is not masked, so the value is sign-extended as a signed 24-bit number:
        // bytes FF FF FE give -2.
        if(resten<=0)
            ret = (buffer[offs+0]<<16) | ((buffer[offs+1] & 0xFF)<<8) | (buffer[offs+2] & 0xFF);
        else if(resten==1)
            ret = (buffer[offs]<<16) | ((buffer[offs+1] & 0xFF)<<8) | (buffer[0] & 0xFF);
        else
            ret = (buffer[offs]<<16) | ((buffer[0] & 0xFF)<<8) | (buffer[1] & 0xFF);

        return ret;
    }

    /**
     * Writes a two-byte short at the given stream offset, big endian.
     */
    public int putShortAt(final long startOff, final int value)
    {
        final int off = indexFor(startOff, 2);
        final int remaining = off+2-buffer.length;
        writeShortAt(off, remaining, value);

        return 2;
    }

    public short getShort(final int index) {
        int ownPos = readPos+index;
        if(ownPos>=buffer.length)
            ownPos -= buffer.length;

        final int remaining = ownPos+2- buffer.length;
        return (short) readShortRaw(ownPos, remaining);
    }

    /**
     * Returns a view sharing this buffer's array over at most length unread bytes.
     *
     * @param length
     * @return
     */
    public ByteView slice2(final int length) {
        // The view shares this buffer's array and starts at the same stream offset, so writes into
        // the shared array show in both until one of them resizes. A result of zero or less gives
        // EMPTY_VIEW.
        int rlen = Math.min(length, this.length);
        if(rlen<=0)
            return EMPTY_VIEW;
        else
            return new OctoBuffer(streamOffset, buffer, readPos, rlen);
    }

    /**
     * Reads four bytes at offs as big endian.
     * @param offs position in the array
     * @param resten how far the value extends past the end of the array
     * @return
     */
    private final int readIntRaw(final int offs, final int resten) {
        final int ret;
        if(resten<=0)
            ret = (buffer[offs]<<24) | ((buffer[offs+1] & 0xFF)<<16) | ((buffer[offs+2] & 0xFF)<<8) | (buffer[offs+3] & 0xFF);
        else if(resten==1)
            ret = (buffer[offs]<<24) | ((buffer[offs+1] & 0xFF)<<16) | ((buffer[offs+2] & 0xFF)<<8) | (buffer[0] & 0xFF);
        else if(resten==2)
            ret = (buffer[offs]<<24) | ((buffer[offs+1] & 0xFF)<<16) | ((buffer[0] & 0xFF)<<8) | (buffer[1] & 0xFF);
        else
            ret = (buffer[offs]<<24) | ((buffer[0] & 0xFF)<<16) | ((buffer[1] & 0xFF)<<8) | (buffer[2] & 0xFF);

        return ret;
    }

    public int writeCrLf() {
        return writeByte(13)+writeByte(10);
    }

    /**
     * Writes the signed long zigzag-encoded as a 7-bit packed long, so that small negative values stay short.
     * @param lar
     * @return
     */
    public long writeZigZagLong(final long lar) {
        final long v = Bits.zigZag(lar);
        return writeVarLong(v);
    }



    /**
     * Moves the read position back to the mark.
     */
    @Override
    public void reset() {
        // Rereads everything since the mark. After a resize the mark equals the read position, so
        // nothing moves.
        int overReading = (int) (streamOffset-markOffset);
        unreadBytes(overReading);
     }

    @Override
    public int read4(byte[] bytes) {
        return writeBytes(bytes, 0, bytes.length);
    }

    /**
     * Writes a zero short to be filled in later by writeLength, and returns its stream offset.
     */
    public long writeLengthPlaceholder() {
        // The returned offset is where the placeholder starts; pass it to writeLength once the
        // body is written.
        final long offset = getEndOffset();
        writeShort(0);
        return offset;
    }

    public OctoBuffer(final byte[] buf, final int start, final int length) {
        this(0L, buf, start, length);
    }


    @Override
    public int visit(ByteVisitor consumer) {
        // A FillSource fills this buffer; any other visitor reads it.
        if(consumer instanceof FillSource) {
            return fillFrom((FillSource) consumer);
        }
        return consumer.visit(this);
    }

    /**
     * Reset to empty buffer, without resetting the underlying byte array.
     */
    public void clear() {
        // The array is kept; the stream offset and mark restart at 0.
        readPos = 0;
        writePos = 0;
        length = 0;
        streamOffset = 0L;
        markOffset = 0L;
    }


    public int putByteAt(final long offset, final int value)
    {
        int off = indexFor(offset, 1);
        // Only the low 8 bits are kept. Writing past the end extends the content, as with
        // putShortAt.
        final byte bytter =  (byte) (value);
        buffer[off] = bytter;

        return 1;
    }


    /**
     * OctoBuffers are equal if they have the same stream offset, same length, and the same content.
     **/
    @Override
    public boolean equals(final Object obj) {
        return equalsContent(obj, true);
    }



    private int positionOf(final long streamOff, final int lengthSum) {
        // The whole range must lie inside the current content, otherwise ByteRangeException.
        if(streamOffset<=streamOff && streamOff+lengthSum <= streamOffset+length) {
            final int position = readPos+(int)(streamOff-streamOffset);

            return position >= buffer.length ? position-buffer.length : position;
        }

        else
            throw new ByteRangeException(streamOff, lengthSum, streamOffset, streamOffset+length);
    }

    /**
     * XORs length bytes starting at the given stream offset with value.
     */
    public void setBytes(final long offset, final int length, final int value) {
        final int ofs = positionOf(offset, length);
        xorRange(ofs, length, value);
    }

    @Override
    public boolean isDirect() {
        return false;
    }


    /**
     * Writes the string as UTF-8 followed by a 0 terminator.
     * @param value
     * @return
     */
    public int writeCString(final String value) {
        final int al = writeUtf8(value);
        writeByte(0);
        // The UTF-8 byte count plus one for the terminator.
        return al+1;
    }

    @Override
    public int getInt(final int index) {
        int ownPos = readPos+index;
        if(ownPos>=buffer.length)
            ownPos -= buffer.length;

        return readIntRaw(ownPos, ownPos+4-buffer.length);
    }


    /**
     * Read a big endian int.
     * @throws ByteArrayException
     */
    @Override
    public int readInt3() throws ByteArrayException
    {
        if(length<4) {
            throw new ByteArrayException("OctoBuffer not large enough ("+length+") for readInt()");
        }

        final int remaining = readPos+4-buffer.length;
        final int value = readIntRaw(readPos, remaining);
        skipRead(4);
        return value;
    }

    /**
     * Read a big endian three-byte int.
     * @return
     * @throws ByteArrayException
     */
    @Override
    public int readMediumInt2() throws ByteArrayException
    {
        if(length<3) {
            throw new ByteArrayException("OctoBuffer not large enough ("+length+") for readMediumInt()");
        }

        final int remaining = readPos+3-buffer.length;
        final int value = readMediumRaw(readPos, remaining);

        skipRead(3);
        return value;
    }

    /**
     * Appends maxSize bytes of space and returns its stream offset.
     * @param maxSize
     */
    public long reserve(final int maxSize) {
        int newLength = length+maxSize;
        if(newLength > buffer.length) {
            resize(maxSize);
        }

        advanceWrite(maxSize);
        // Returns the stream offset of the first reserved byte, whose content is whatever the
        // array held. At offset 0 with 10 bytes, reserve(4) returns 10.
        return streamOffset+length-maxSize;
    }

    @Override
    public long getOffset() {
        return streamOffset;
    }

    @Override
    public ByteCursor cursor() {
        return new ByteCursor(this);
    }

    @Override
    public String toString() {
        return toStringLimited(8192);
    }


    /**
     * Grows the buffer if needed so that size more bytes can be written.
     *
     * @param size
     */
    public void ensureWritable(final int size) {
        final int remaining = length+size;
        if(remaining>buffer.length) {
            resize(size);
        }
    }



    @Override
    public byte[] array()
    {
        // This is the internal array, not a copy. The content starts at readPosition() and may
        // wrap.
        return buffer;
    }

    @Override
    public long skip(final long count)
    {
        if(count<0)
            Assert.check(false, "Cannot skip negative length: "+count);
        // Clipped to size(); returns the count skipped.
        final int s = (int) Math.min(count, length);
        skipRead(s);
        return s;
    }

    /**
     * Returns the size of the underlying array.
     */
    public int capacity() {
        return buffer.length;
    }

    @Override
    public boolean isWrapped() {
        return readPos+length>buffer.length;
    }

    @Override
    public int length() {
        return size();
    }

    @Override
    public boolean isExhausted() {
        return isEmpty();
    }

    @Override
    public ByteSpan slice(int count) {
        return slice2(count);
    }


    /**
     * Writes a two-byte short at offs, big endian.
     *
     * @param wi
     */
    private final void writeShortAt(final int offs, final int remaining, final int wi)
    {
        if(remaining<=0) {
            buffer[offs+0] = (byte) (wi >>> 8);
            buffer[offs+1] = (byte) (wi);
        } else {
            // A positive remaining means the low byte wraps to index 0.
            buffer[offs+0] = (byte) (wi >>> 8);
            buffer[0] = (byte) (wi);
        }
    }


    @Override
    public int read2() throws ByteArrayException {
        return readByte()&0xFF;
    }

    @Override
    public String readNullTerminatedString() throws ByteArrayException {
        return StringCodec.decode(readCString());
    }


    @Override
    public int readUnsignedShort() throws ByteArrayException {
        return readShort2()&0xFFFF;
    }

    /** Appends length bytes of data from offset (as a ByteTarget and as a ByteSpan). */
    @Override
    public int write(byte[] data, int offset, int length) {
        return writeBytes(data, offset, length);
    }

    /** Appends the bytes of the body. */
    public int writeBody(Body body) {
        return body.writeTo(this);
    }

    /** Appends the bytes of the slice. */
    public void append(ByteSlice slice) {
        final byte[] bytes = slice.toByteArray();
        writeBytes(bytes, 0, bytes.length);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public int offset() {
        return readPos;
    }

    @Override
    public long longLength() {
        return length;
    }

    @Override
    public int intAt(int n) {
        return getInt(n);
    }

    @Override
    public int writeTo(byte[] b, int offset) {
        return copyTo(b, offset);
    }

    @Override
    public int end() {
        return writePos;
    }

    @Override
    public int readInt16() throws ByteArrayException {
        return readUnsignedShort();
    }

    @Override
    public int readInt24() throws ByteArrayException {
        return readMediumInt2();
    }

    @Override
    public int remaining() {
        return length();
    }

    @Override
    public void setMark(int offset) {
        markOffset = streamOffset + offset;
    }

    @Override
    public ByteSource limit(int count) {
        return (ByteSource) slice2(count);
    }

    /**
     * Nothing reads an OctoBuffer through a ByteReader, so there is none to give.
     */
    @Override
    public ByteReader readerAt(int n) {
        throw new UnsupportedOperationException("OctoBuffer has no ByteReader view");
    }

    public ByteView slice() {
        return slice2(length);
    }

    public int writeLength(long lengthOffset) {
        final long endPos = getEndOffset();
        // Counts the bytes written after the two-byte placeholder, cast to short, so values over
        // 65535 are cut. A placeholder at 40 with end offset 52 gives 10.
        final short length = (short) (endPos - lengthOffset - 2);

        putShortAt(lengthOffset, length);

        return 2 /*size of length*/;
    }


	/**
	 * Reads two bytes at offs as big endian.
     * @param offs position in the array
	 * @param resten how far the value extends past the end of the array
	 * @return
	 */
	private final int readShortRaw(final int offs, final int resten) {
        final int ret;
        // The first byte is sign-extended; readUnsignedShort masks the result to get 0..65535.
        if(resten<=0)
            ret = (buffer[offs]<<8) | (buffer[offs+1] & 0xFF);
        else
            ret = (buffer[offs]<<8) | (buffer[0] & 0xFF);

        return ret;
    }

    @Override
    public boolean isEmpty() {
        return length==0;
    }


    public OctoBuffer(int lengthtot)
    {
       this(lengthtot, false);
    }

    @Override
    public int getUnsignedByte(final int offset) {
        final byte res  = byteAt(offset);
        return res & 0xFF;
    }

    public long getEndOffset() {
        return streamOffset+length;
    }

    @Override
    public int readPosition() {
        return readPos;
    }

}
