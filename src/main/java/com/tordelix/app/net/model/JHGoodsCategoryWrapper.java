/*
 * Holds separate male and female category arrays, parsed from category list responses.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class JHGoodsCategoryWrapper {
    private JHGoodsCategory[] maleCategories;
    private JHGoodsCategory[] femaleCategories;
}
