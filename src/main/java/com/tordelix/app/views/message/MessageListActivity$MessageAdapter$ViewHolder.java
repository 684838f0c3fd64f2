package com.tordelix.app.views.message;
