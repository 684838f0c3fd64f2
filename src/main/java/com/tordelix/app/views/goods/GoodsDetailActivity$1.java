package com.tordelix.app.views.goods;

/**
 * Declares no fields or methods, so it carries no behaviour at all.
 */
class GoodsDetailActivity$1
{
}
