package edu.ucla.loni.ccb.warp.app.chooser;
