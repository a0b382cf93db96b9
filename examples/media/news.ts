Sample live stream bytes for the example channels.
