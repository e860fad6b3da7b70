{"resource": "shootingDataTopTen.js", "resultSets": [{"name": "shooting", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "PTS", "PTS_DRIVE", "FGP_DRIVE", "PTS_CLOSE", "FGP_CLOSE", "PTS_CATCH_SHOOT", "FGP_CATCH_SHOOT", "PTS_PULL_UP", "FGP_PULL_UP", "EFG_PCT"], "rowSet": [
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 27.4, 6.0, 0.39, 8.2, 0.5, 5.5, 0.33, 4.9, 0.3, 0.505],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 25.9, 5.7, 0.51, 7.8, 0.62, 5.2, 0.45, 4.7, 0.42, 0.505],
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 25.5, 5.6, 0.43, 7.6, 0.54, 5.1, 0.37, 4.6, 0.34, 0.505],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 23.6, 5.2, 0.53, 7.1, 0.64, 4.7, 0.47, 4.2, 0.44, 0.505],
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 23.0, 5.1, 0.47, 6.9, 0.58, 4.6, 0.41, 4.1, 0.38, 0.505]]}]}
