{"resource": "pullUpShootDataTopTen.js", "resultSets": [{"name": "pullUpShoot", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "PTS_TOT", "PTS", "FGM", "FGA", "FG_PCT", "FG3M", "FG3A", "FG3_PCT", "EFG_PCT"], "rowSet": [
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 108, 4.3, 1.7, 4.2, 0.405, 0.9, 2.6, 0.346, 0.512],
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 108, 4.7, 1.9, 5.0, 0.38, 1.0, 2.9, 0.345, 0.48],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 101, 4.4, 1.7, 3.9, 0.436, 1.0, 2.9, 0.345, 0.564],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 100, 4.0, 1.6, 3.6, 0.444, 0.9, 2.6, 0.346, 0.569],
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 94, 3.9, 1.5, 3.6, 0.417, 0.9, 2.6, 0.346, 0.542]]}]}
