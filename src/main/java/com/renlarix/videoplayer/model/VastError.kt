package com.renlarix.videoplayer.model

// An error of a VAST ad, which the tracking macros turn into an error code.
class VastError
