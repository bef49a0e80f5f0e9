package app.ssdp;

import java.util.ArrayList;

public class PagedList {


    /*
    Current page information
    */
    private ArrayList items = null;
    private int pageSize = 0;
    private int pageCount = 0;
    private String title = "";

    public final ArrayList getItems() {
        return items;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final String getTitle() {
        return title;
    }

    public PagedList(ArrayList items, int pageSize, int pageCount, String title) {
        this.items = items;
        this.pageSize = pageSize;
        this.pageCount = pageCount;
        this.title = title;
    }

    public PagedList() {
    }


    /**
     * Returns the string unchanged when its byte length fits in maxSize
     * (rounded up to an even number); otherwise cuts it to at most maxSize - 2
     * bytes, on a character boundary, and appends "...".
     *
     * @param s       String to check
     * @param maxSize maximum size in bytes
     * @return String appropriately truncated
     */
    public static String truncateText(String s, int maxSize) {
        try {
            //Always increase count so its not a odd number
            if ((maxSize % 2) != 0) {
                maxSize++;
            }

            int length = s.getBytes().length;
            if (length == maxSize) {
                return s;
            } else if (length <= maxSize) {
                return s;
            } else {
                maxSize -= 2;
                if (maxSize < 0)
                    maxSize = 0;
                s = s.substring(0, Math.min(maxSize, s.length()));
                while (s.getBytes().length > maxSize)
                    s = s.substring(0, s.length() - 1);
                //Add "..."
                s = s + "...";

                return s;
            }

        } catch (Exception ex) {
            return s;
        }
    }
}
