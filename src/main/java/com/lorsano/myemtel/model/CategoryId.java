package com.lorsano.myemtel.model;

/**
 * FAQ list request for one category.
 */
public class CategoryId {

    /**
     * Sent as the request body. An id that was never set goes out as 0.
     */
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
