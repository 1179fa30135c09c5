package GallaVia;

// Loading is done using GetBuffer that returns a buffer amount and its contents from 
// the file along with its target address.

public class ImageFileReader
    {
    private boolean  open_status;
    
    public ImageFileReader(String filename, int memory_width)
        {
        // The open result is kept so callers can check ImageFileIsOpen() before reading; a failed
        // open leaves the object usable only for ErrorTextString().
        open_status = OpenObjectFile(filename, memory_width);
        }
    
    /**
     * Opens a sector based CMF image; the sector and page geometry is handed to the native reader
     * as given.
     */
    public ImageFileReader(String filename, long offset_by, long sectors_start_at, long sector_size, int sector_count, long page_size)
        {
        open_status = OpenCmfObjectFile(filename, offset_by, sectors_start_at, sector_size, sector_count, page_size);
        }

    public boolean ImageFileIsOpen()
        { return open_status; }

    // CMF file page count.
    public native int GetCmfPageCount();
        
    // set "load_all_elf" to true to get all loadable Elf sections.
    public native boolean ReadAllLoadableElfSections(boolean load_all_elf);
        
    // start/entry address of the image file.
    public native long GetStartAddress();

    // size of the image file.
    public native long GetFileSize();

    // Fills 'buffer' with the next group of bytes from the file, 
    // 'buffer_address' with the address where they are to be 
    // loaded and 'buffer_size' with the number of bytes in the 
    // buffer. It returns 'true' while data was read.
    public native boolean GetBuffer(long[] buffer_address, int[] buffer_size, byte[] buffer);
        
    // get text/string associated with last error.
    public native String ErrorTextString();
    
    /**
     * Closes the native file if the caller has not called CloseObjectFile().
     */
    @Override
    protected void finalize()
        { CloseObjectFile(); }

    
    private native boolean OpenObjectFile(String filename, int memory_width);
    private native boolean OpenCmfObjectFile(String filename, long offset_by, long sectors_start_at, long sector_size, int sector_count, long page_size);
    public native boolean CloseObjectFile();
    
    
    
    /**
     * The native library must be loaded before any native method of this class is called, so it is
     * done once when the class is initialized.
     */
    static
        { System.loadLibrary("ImageFileReader"); }    
    }
