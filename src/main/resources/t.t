Loading...
Continue
New game
Sound off
Score
Help
Exit
Sound on
http://localhost:8765/score
Sending...
Sent
Failed
Send
Back
Chapter 1|The race starts at dawn. Drive the whole road to the finish. Keep off the edges, the bad items and the other cars: each hit costs fuel.
Chapter 2|The mountain road is narrow. Here every hit costs half a tank, so drive with care and reach the end of the road.
Chapter 3|A race against the clock. Pick up the clocks on the road for extra time and reach the end before the time runs out.
Chapter 4|The car needs repairs. Collect at least ten coins before the road ends, or the race is lost.
Chapter 5|The desert road is rough. Again every hit costs half a tank. Pick up fuel and reach the end.
Chapter 6|The clock runs again. Grab the clocks and keep going to the finish.
Chapter 7|The night highway is fast and the clock runs. Watch the traffic and pick up every clock you can.
Chapter 8|The final stage. Collect ten coins and every box on the road to win the cup.
The end|You have won the cup! The roads are quiet now, until the next race. Thanks for playing.
Paused
Yes
No
Leave the race?
You won!
You lost
Name: ----
Arrows or 2, 4, 6, 8: steer, Up speeds up, Down brakes. * pauses, the right soft key leaves a level.|Coins and clocks help, fuel fills the tank. Edges, bad items and cars cost fuel. Reach the end of the road and meet the level's goal to win.
Play with sound?
