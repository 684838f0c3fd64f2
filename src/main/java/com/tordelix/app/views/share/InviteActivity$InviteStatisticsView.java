package com.tordelix.app.views.share;
