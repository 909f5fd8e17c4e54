package com.dorterex.webvideocaster.domain.models

/**
 * Gson model of the video script's "pageInfo" message; it is kept and handed to the cast as it
 * came, and no field of it is read.
 */
class PageInfo
