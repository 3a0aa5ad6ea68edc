package com.torrodor.fontstyleicon.exit.services;

/** DownloadService declares a field of this type and uses none of it. */
public class ConnectionDetector {
}
