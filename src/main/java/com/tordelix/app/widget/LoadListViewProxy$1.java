package com.tordelix.app.widget;

class LoadListViewProxy$1 {
}
